package io.elsatia.player.data.di

/**
 * Basis-URL + optionaler anon-Key für [io.elsatia.player.data.api.ElsaTiaApi].
 */
data class ApiConfig(
    val baseUrl: String,
    val anonKey: String?,
)

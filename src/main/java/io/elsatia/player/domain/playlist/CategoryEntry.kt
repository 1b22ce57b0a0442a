package io.elsatia.player.domain.playlist

import io.elsatia.player.domain.model.Channel

/** Eine Kategorie mit den zugehörigen [Channel]s. */
data class CategoryEntry(
    val name: String,
    val channels: List<Channel>,
)

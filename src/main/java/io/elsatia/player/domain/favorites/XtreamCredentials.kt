package io.elsatia.player.domain.favorites

/** The user's Xtream provider credentials, used to reconstruct a playable stream URL. */
data class XtreamCredentials(val host: String, val username: String, val password: String)

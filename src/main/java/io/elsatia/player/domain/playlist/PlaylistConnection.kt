package io.elsatia.player.domain.playlist

/** Verbindungsdaten für den Abruf einer Playlist. */
sealed interface PlaylistConnection {
    /** Optionale Adresse der Programmdaten. */
    val epgUrl: String?

    data class M3u(
        val playlistUrl: String,
        override val epgUrl: String? = null,
    ) : PlaylistConnection

    data class Xtream(
        val host: String,
        val username: String,
        val password: String,
        override val epgUrl: String? = null,
    ) : PlaylistConnection
}

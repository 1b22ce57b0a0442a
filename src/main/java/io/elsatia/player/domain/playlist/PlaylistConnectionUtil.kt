@file:JvmName("PlaylistConnectionKt")

package io.elsatia.player.domain.playlist

/** Platzhalter-Token für den Nutzernamen bzw. das Passwort in gespeicherten Wiedergabe-URLs. */
const val PLATZHALTER_BENUTZER = "{{fastiptv:u}}"
const val PLATZHALTER_PASSWORT = "{{fastiptv:p}}"

/**
 * Ersetzt Nutzername und Passwort einer Wiedergabe-URL durch Platzhalter, bevor sie gespeichert wird.
 * Für ein [PlaylistConnection.Xtream] werden beide Werte in roher und kodierter Form ersetzt (zuerst das
 * Passwort, dann der Nutzername); für [PlaylistConnection.M3u] bleibt [url] unverändert.
 */
fun maskierePlaybackUrl(url: String, connection: PlaylistConnection): String {
    if (connection !is PlaylistConnection.Xtream) return url
    var maskiert = url
    if (connection.password.isNotEmpty()) {
        for (form in formen(connection.password)) {
            maskiert = maskiert.replace(form, PLATZHALTER_PASSWORT)
        }
    }
    if (connection.username.isNotEmpty()) {
        for (form in formen(connection.username)) {
            maskiert = maskiert.replace(form, PLATZHALTER_BENUTZER)
        }
    }
    return maskiert
}

/** Gegenrichtung zu [maskierePlaybackUrl]: Platzhalter wieder durch die echten Zugangsdaten ersetzen. */
fun entmaskierePlaybackUrl(gespeichert: String, connection: PlaylistConnection): String {
    if (connection !is PlaylistConnection.Xtream) return gespeichert
    return gespeichert
        .replace(PLATZHALTER_BENUTZER, connection.username)
        .replace(PLATZHALTER_PASSWORT, connection.password)
}

/** `true`, wenn [gespeichert] noch Nutzername oder Passwort der [connection] in einer ihrer Formen enthält. */
fun enthaeltZugangsdaten(gespeichert: String, connection: PlaylistConnection): Boolean {
    if (connection !is PlaylistConnection.Xtream) return false
    val formen = buildList {
        if (connection.username.isNotEmpty()) addAll(formen(connection.username))
        if (connection.password.isNotEmpty()) addAll(formen(connection.password))
    }
    return formen.any { gespeichert.contains(it) }
}

/**
 * Liefert die Formen, in denen ein Zugangsdaten-Wert in einer URL stehen kann: den rohen Wert und,
 * falls abweichend, die kodierte Form. `%` wird zuerst ersetzt, damit die später eingefügten
 * Escape-Sequenzen nicht erneut kodiert werden.
 */
private fun formen(wert: String): List<String> {
    val codiert = wert
        .replace("%", "%25")
        .replace("@", "%40")
        .replace(":", "%3A")
        .replace("/", "%2F")
        .replace("+", "%2B")
        .replace(" ", "%20")
        .replace("&", "%26")
        .replace("=", "%3D")
        .replace("?", "%3F")
        .replace("#", "%23")
    return if (wert == codiert) {
        listOf(wert)
    } else {
        listOf(wert, codiert)
    }
}

/**
 * Liest [PlaylistConnection.Xtream]-Zugangsdaten aus den Query-Parametern einer M3U-Playlist-URL.
 * Erkannt werden `username`/`user` und `pass`/`password` ohne Beachtung der Groß-/Kleinschreibung;
 * leere Werte werden übergangen. Als Host dient der Teil bis zum ersten `?`. Ohne Query oder ohne
 * Zugangsdaten → `null`.
 */
fun zugangsdatenAusM3uUrl(playlistUrl: String): PlaylistConnection.Xtream? {
    val trennstelle = playlistUrl.indexOf('?')
    if (trennstelle < 0) return null
    val query = playlistUrl.substring(trennstelle + 1)
    var username: String? = null
    var password: String? = null
    for (teil in query.split('&')) {
        val gleich = teil.indexOf('=')
        if (gleich <= 0) continue
        val name = teil.substring(0, gleich).lowercase()
        val wert = teil.substring(gleich + 1)
        if (wert.isEmpty()) continue
        when (name) {
            "username", "user" -> username = wert
            "pass", "password" -> password = wert
        }
    }
    if (username == null && password == null) return null
    val host = playlistUrl.substring(0, trennstelle)
    return PlaylistConnection.Xtream(host, username ?: "", password ?: "")
}

/**
 * Liefert die Verbindung, gegen die maskiert wird: für [PlaylistConnection.M3u] die aus der Playlist-URL
 * gelesenen Xtream-Zugangsdaten, falls vorhanden, sonst die [connection] selbst.
 */
fun maskierungsVerbindung(connection: PlaylistConnection): PlaylistConnection =
    when (connection) {
        is PlaylistConnection.Xtream -> connection
        is PlaylistConnection.M3u -> zugangsdatenAusM3uUrl(connection.playlistUrl) ?: connection
    }

/**
 * Baut eine Xtream-Wiedergabe-URL: Filme unter `/movie/`, Episoden unter `/series/` (jeweils mit [ext]),
 * [EntryKind.LIVE] und [EntryKind.RADIO] unter `/live/`.
 */
fun xtreamPlaybackUrl(connection: PlaylistConnection.Xtream, streamId: String, kind: EntryKind, ext: String? = null): String {
    val host = connection.host.trimEnd('/')
    val username = connection.username
    val password = connection.password
    return when (kind) {
        EntryKind.MOVIE -> "$host/movie/$username/$password/$streamId.${ext ?: ""}"
        EntryKind.EPISODE -> "$host/series/$username/$password/$streamId.${ext ?: ""}"
        EntryKind.LIVE, EntryKind.RADIO -> "$host/live/$username/$password/${streamId}"
    }
}

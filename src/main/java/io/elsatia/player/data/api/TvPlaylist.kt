package io.elsatia.player.data.api

import io.elsatia.player.domain.api.HttpAntwort
import io.elsatia.player.domain.playlist.PlaylistConnection
import org.json.JSONObject

/** Eine dem Geraet zugewiesene Playlist; [id] und [version] entscheiden ueber einen Neuimport. */
data class TvPlaylist(
    val id: String,
    val version: Int,
    val connection: PlaylistConnection,
)

/** Antwort von `tv-playlist`. */
sealed interface TvPlaylistResult {
    data class Success(val playlists: List<TvPlaylist>) : TvPlaylistResult
    data object Unreachable : TvPlaylistResult
    data object LicenseInactive : TvPlaylistResult
    data object RateLimited : TvPlaylistResult
}

/** Flaches JSON-Objekt aus Text-Feldern, etwa fuer die POST-Rumpfe der Funktionen. */
fun buildJson(vararg felder: Pair<String, String>): String = JSONObject(felder.toMap()).toString()

/**
 * `tv-playlist`-Antwort → [TvPlaylistResult]. 429 ist RateLimited, 403 eine inaktive Lizenz,
 * jeder andere Nicht-200-Code und jeder unlesbare Rumpf Unreachable. Der Rumpf hat die Form
 * `{"playlists":[{"id":"p1","version":3,"type":"m3u","url":"…","epg_url":null}, …]}`; eine
 * Xtream-Playlist nennt statt `url` die Felder `host`, `username` und `password`. Eintraege
 * unbekannten Typs werden uebergangen.
 */
fun parseTvPlaylist(antwort: HttpAntwort): TvPlaylistResult {
    when (antwort.code) {
        200 -> Unit
        403 -> return TvPlaylistResult.LicenseInactive
        429 -> return TvPlaylistResult.RateLimited
        else -> return TvPlaylistResult.Unreachable
    }
    return try {
        val liste = JSONObject(antwort.body.orEmpty()).getJSONArray("playlists")
        TvPlaylistResult.Success(
            (0 until liste.length()).mapNotNull { index ->
                val p = liste.getJSONObject(index)
                val epgUrl = alsText(p, "epg_url")
                val connection = when (p.getString("type")) {
                    "m3u" -> PlaylistConnection.M3u(p.getString("url"), epgUrl)
                    "xtream" -> PlaylistConnection.Xtream(p.getString("host"), p.getString("username"), p.getString("password"), epgUrl)
                    else -> return@mapNotNull null
                }
                TvPlaylist(p.getString("id"), p.getInt("version"), connection)
            },
        )
    } catch (_: Exception) {
        TvPlaylistResult.Unreachable
    }
}

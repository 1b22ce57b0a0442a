@file:JvmName("FavoritesKt")

package io.elsatia.player.domain.favorites

import io.elsatia.player.domain.history.SimpleJsonParser
import io.elsatia.player.domain.model.Channel
import io.elsatia.player.domain.model.MovieMeta

// Favorites store backed by storage under `iptv_favorites` (and the watchlist
// under `iptv_watchlist`), each a JSON object mapping mode → list of entries.
//
// Each entry keeps an id + display metadata (name/logo/ext/kind — enough to be
// reconstructed into a playable channel via [favoriteToChannel]).

const val SERIES_PSEUDO_URL_PREFIX = "series-info://"
/**
 * These key names are persisted, so renaming them orphans existing favorites and watchlists.
 */
private const val FAVORITES_KEY = "iptv_favorites"
private const val WATCHLIST_KEY = "iptv_watchlist"

/** Canonical favorite/watch ID. */
fun favoriteKey(channel: Channel): String = channel.streamId ?: channel.name

/**
 * Only "filme" and "serien" are recognised; every other mode, including unknown ones, counts as
 * LIVE.
 */
private fun kindForChannel(mode: String, channel: Channel): FavoriteKind = when {
    mode == "filme" -> FavoriteKind.MOVIE
    mode == "serien" -> if (channel.url.startsWith(SERIES_PSEUDO_URL_PREFIX)) FavoriteKind.SERIES else FavoriteKind.EPISODE
    else -> FavoriteKind.LIVE
}

/**
 * Takes 2–5 alphanumeric chars at the very end, e.g. ".../42.mkv" gives "mkv"; a trailing query
 * string or path yields null.
 */
private val EXT_PATTERN = Regex("""\.([a-zA-Z0-9]{2,5})$""")
private fun extensionFromUrl(url: String): String? = EXT_PATTERN.find(url)?.groupValues?.get(1)

fun toFavoriteEntry(mode: String, channel: Channel): FavoriteEntry {
    val kind = kindForChannel(mode, channel)
    return FavoriteEntry(
        id = favoriteKey(channel),
        name = channel.name,
        logo = channel.logo,
        ext = if (kind == FavoriteKind.MOVIE || kind == FavoriteKind.EPISODE) extensionFromUrl(channel.url) else null,
        kind = kind,
        meta = channel.movie,
    )
}

// ---- tolerant reader -------------------------------------------------------

private fun readFile(storage: FavoriteStorage, key: String): MutableMap<String, MutableList<FavoriteEntry>>? = try {
    // A failing storage read gives null, so toggleIn cannot rewrite the store from an empty map.
    val raw = try { storage.getItem(key) } catch (_: Exception) { return null }
    // Any failure below, including malformed JSON, falls through to an empty map.
    if (raw.isNullOrBlank()) mutableMapOf() else {
        val parsed = SimpleJsonParser(raw).parseValue()
        val out = mutableMapOf<String, MutableList<FavoriteEntry>>()
        // A non-object root, or a mode whose value isn't a list, is skipped rather than failing
        // the whole read.
        if (parsed is Map<*, *>) {
            parsed.forEach { (k, v) ->
                if (k is String && v is List<*>) {
                    out[k] = v.filterIsInstance<Map<*, *>>().mapNotNull { parseEntry(it) }.toMutableList()
                }
            }
        }
        out
    }
} catch (_: Exception) { mutableMapOf() }

private fun parseEntry(obj: Map<*, *>): FavoriteEntry? {
    // Entries missing a string id or name are dropped.
    val id = obj["id"] as? String ?: return null
    val name = obj["name"] as? String ?: return null
    // Unknown or missing kinds fall back to LIVE; writeFile stores the lowercase enum name to
    // match these strings.
    val kind = when (obj["kind"]) {
        "movie" -> FavoriteKind.MOVIE
        "series" -> FavoriteKind.SERIES
        "episode" -> FavoriteKind.EPISODE
        else -> FavoriteKind.LIVE
    }
    return FavoriteEntry(
        id, name,
        logo = obj["logo"] as? String,
        ext = obj["ext"] as? String,
        kind = kind,
        meta = parseMeta(obj["meta"]),
    )
}

private fun parseMeta(raw: Any?): MovieMeta? {
    val m = raw as? Map<*, *> ?: return null
    // Blank strings count as absent, so empty fields come back as null.
    fun s(k: String): String? = (m[k] as? String)?.takeIf { it.isNotBlank() }
    return MovieMeta(
        rating = s("rating"),
        year = s("year"),
        genre = s("genre"),
        plot = s("plot"),
        cast = s("cast"),
        director = s("director"),
        durationText = s("durationText"),
        ageRating = s("ageRating"),
        posterUrl = s("posterUrl"),
        backdropUrl = s("backdropUrl"),
        trailerId = s("trailerId"),
    )
}

// ---- persistence -----------------------------------------------------------

private fun writeFile(storage: FavoriteStorage, key: String, file: Map<String, List<FavoriteEntry>>) {
    val sb = StringBuilder("{")
    var i = 0
    for ((mode, entries) in file) {
        // Comma goes before every element except the first.
        if (i++ > 0) sb.append(',')
        sb.append('"').append(jsonEscapeFav(mode)).append("\":[")
        var j = 0
        for (e in entries) {
            if (j++ > 0) sb.append(',')
            sb.append("{\"id\":\"" + jsonEscapeFav(e.id) + "\",")
            sb.append("\"name\":\"" + jsonEscapeFav(e.name) + "\",")
            sb.append("\"logo\":" + (e.logo?.let { "\"" + jsonEscapeFav(it) + "\"" } ?: "null") + ",")
            sb.append("\"ext\":" + (e.ext?.let { "\"" + jsonEscapeFav(it) + "\"" } ?: "null") + ",")
            sb.append("\"kind\":\"" + e.kind.name.lowercase() + "\"")
            // The meta object parseMeta reads back; absent fields are left out.
            e.meta?.let { m ->
                val felder = mapOf(
                    "rating" to m.rating, "year" to m.year, "genre" to m.genre, "plot" to m.plot, "cast" to m.cast,
                    "director" to m.director, "durationText" to m.durationText, "ageRating" to m.ageRating,
                    "posterUrl" to m.posterUrl, "backdropUrl" to m.backdropUrl, "trailerId" to m.trailerId,
                )
                sb.append(",\"meta\":{" + felder.mapNotNull { (k, v) -> v?.let { "\"$k\":\"" + jsonEscapeFav(it) + "\"" } }.joinToString(",") + "}")
            }
            sb.append("}")
        }
        sb.append(']')
    }
    sb.append('}')
    try { storage.setItem(key, sb.toString()) } catch (_: Exception) { /* best-effort */ }
}

/**
 * Backslash must be escaped first, or the backslashes added for quotes and control chars would be
 * doubled.
 */
private fun jsonEscapeFav(s: String): String = s
    .replace("\\", "\\\\").replace("\"", "\\\"")
    .replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t")

// ---- favorites API ----------------------------------------------------------

/** Stored favorites (with metadata) for a mode. */
fun readFavorites(storage: FavoriteStorage, mode: String): List<FavoriteEntry> =
    readFile(storage, FAVORITES_KEY)?.get(mode) ?: emptyList()

/** Just the ids — for O(1) "is this channel a favorite?" checks. */
fun readFavoriteKeys(storage: FavoriteStorage, mode: String): Set<String> =
    readFavorites(storage, mode).map { it.id }.toSet()

fun toggleFavorite(storage: FavoriteStorage, mode: String, channel: Channel): Boolean =
    toggleIn(storage, FAVORITES_KEY, mode, channel)

// ---- watchlist — same mechanics, separate key -------------------------------

fun readWatchlist(storage: FavoriteStorage, mode: String): List<FavoriteEntry> =
    readFile(storage, WATCHLIST_KEY)?.get(mode) ?: emptyList()

fun readWatchlistKeys(storage: FavoriteStorage, mode: String): Set<String> =
    readWatchlist(storage, mode).map { it.id }.toSet()

fun toggleWatchlist(storage: FavoriteStorage, mode: String, channel: Channel): Boolean =
    toggleIn(storage, WATCHLIST_KEY, mode, channel)

private fun toggleIn(storage: FavoriteStorage, key: String, mode: String, channel: Channel): Boolean {
    // Nothing is written while the storage cannot be read, so no stored entry is lost.
    val file = readFile(storage, key) ?: return false
    val id = favoriteKey(channel)
    // getOrPut also creates the mode's list, so removing its last entry still writes an empty
    // array.
    val list = file.getOrPut(mode) { mutableListOf() }
    val idx = list.indexOfFirst { it.id == id }
    val added = idx < 0
    // New entries are appended, so list order is the order they were added.
    if (added) list.add(toFavoriteEntry(mode, channel)) else list.removeAt(idx)
    file[mode] = list
    // The whole store is rewritten; since malformed JSON reads as an empty map, every mode is
    // replaced by what is held here.
    writeFile(storage, key, file)
    return added
}

/**
 * Membership check for a channel against a favorite-id set.
 */
fun isFavorite(favoriteKeys: Set<String>, channel: Channel): Boolean = favoriteKey(channel) in favoriteKeys

/**
 * Reconstruct a playable [Channel] from a stored favorite + the user's provider
 * credentials, so a favorite can be opened even when it isn't in the loaded pool.
 * Live → /live/...ts, movie → /movie/...ext, episode → /series/...ext,
 * series → series-info:// pseudo-URL. Returns null only for non-series
 * favorites when credentials are unavailable.
 */
fun favoriteToChannel(entry: FavoriteEntry, creds: XtreamCredentials?): Channel? {
    val url = when (entry.kind) {
        // Series need no credentials, so they always resolve.
        FavoriteKind.SERIES -> SERIES_PSEUDO_URL_PREFIX + entry.id
        FavoriteKind.EPISODE -> if (creds == null) return null
        else creds.host + "/series/" + creds.username + "/" + creds.password + "/" + entry.id + "." + (entry.ext ?: "mp4")
        FavoriteKind.MOVIE -> if (creds == null) return null
        else creds.host + "/movie/" + creds.username + "/" + creds.password + "/" + entry.id + "." + (entry.ext ?: "mp4")
        // Live streams always use ".ts", whatever ext holds.
        FavoriteKind.LIVE -> if (creds == null) return null
        else creds.host + "/live/" + creds.username + "/" + creds.password + "/" + entry.id + ".ts"
    }
    return Channel(
        entry.name,
        url,
        -1,
        null,
        entry.logo,
        null,
        entry.id,
    )
}

/**
 * Map favorite entries to channels using the live [pool] when the item exists
 * there, otherwise reconstructing from stored metadata.
 */
fun resolveFavorites(
    entries: List<FavoriteEntry>,
    pool: List<Channel>,
    creds: XtreamCredentials?,
): List<Channel> {
    // favoriteKey(channel) — `streamId ?: name` — is the same identity key
    // FavoriteEntry.id was generated with (see [toFavoriteEntry]), so resolving
    // a favorite against the loaded pool is a straight id lookup.
    val poolById = pool.associateBy { favoriteKey(it) }
    // If the pool holds two channels with the same key, the later one wins.
    val out = ArrayList<Channel>(entries.size)
    for (entry in entries) {
        val found = poolById[entry.id]
        if (found != null) {
            // The pool channel wins; stored meta only fills in when it has no movie data of its
            // own.
            out.add(if (found.movie == null && entry.meta != null) found.copy(movie = entry.meta) else found)
        } else {
            val reconstructed = favoriteToChannel(entry, creds)
            // Entries that can't be rebuilt are dropped, so the result can be shorter than
            // entries.
            if (reconstructed != null) {
                out.add(if (entry.meta != null) reconstructed.copy(movie = entry.meta) else reconstructed)
            }
        }
    }
    return out
}

package io.elsatia.player.domain.history

import io.elsatia.player.domain.model.Channel

// -- Watch history + resume positions -------------------------------------------
//
// The whole history is stored as a single JSON blob under STORAGE_KEY,
// shaped: { [mode: string]: WatchHistoryEntry[] }.
//
// Watch-history rows reuse FavoriteEntry's shape: (id, name, logo, ext, kind, movie).
// recordWatched converts a Channel into that shape via channelToEntry.
//
// All persistence is routed through the HistoryStorage interface.

/** Maximum number of entries kept per mode. */
const val WATCH_HISTORY_LIMIT = 50

/**
 * Fraction watched at which playback is treated as complete.
 */
const val WATCHED_COMPLETE_FRACTION = 0.95

private const val STORAGE_KEY = "iptv_watch_history"

/**
 * Without a streamId the name is the key, so two such channels with the same name share one
 * history row.
 */
fun entryId(channel: Channel): String = channel.streamId ?: channel.name

fun channelToEntry(channel: Channel): FavoriteEntry {
    val dotIdx = channel.url.lastIndexOf('.')
    val ext = if (dotIdx == -1) null else channel.url.substring(dotIdx + 1).takeIf { it.length in 2..4 }
    return FavoriteEntry(
        id = entryId(channel),
        name = channel.name,
        logo = channel.logo,
        ext = ext,
        kind = if (channel.movie != null) EntryKind.MOVIE else EntryKind.LIVE,
        meta = channel.movie,
    )
}

/** Fraction watched, clamped to [0,1]; 1.0 once playback has effectively ended (see WATCHED_COMPLETE_FRACTION). */
fun watchedFraction(entry: WatchHistoryEntry): Double {
    val pos = entry.positionSeconds
    val dur = entry.durationSeconds
    if (pos == null || dur == null) return 0.0
    // A zero or negative duration would divide badly, so it reports no progress.
    if (dur <= 0.0) return 0.0
    val fraction = pos / dur
    // At or above the threshold the entry counts as fully watched, so 5700 of 6000 seconds (0.95)
    // reports 1.0 rather than 0.95.
    if (fraction >= WATCHED_COMPLETE_FRACTION) return 1.0
    return fraction.coerceIn(0.0, 1.0)
}

// ---- hand-rolled JSON read/write ----

private fun isValidPosition(value: Double?): Boolean = value != null && value.isFinite() && value >= 0

private fun parseEntry(obj: Map<*, *>): WatchHistoryEntry? {
    val id = obj["id"] as? String ?: return null
    val name = obj["name"] as? String ?: return null
    // JSON numbers may parse as different numeric types; normalize via .toLong()/.toDouble().
    val watchedAt = (obj["watchedAt"] as? Number)?.toLong() ?: return null
    // A missing or non-positive timestamp discards the whole entry.
    if (watchedAt <= 0L) return null
    // Unknown or missing kinds fall back to LIVE instead of dropping the entry.
    val kind = when (obj["kind"] as? String) {
        "live" -> EntryKind.LIVE
        "movie" -> EntryKind.MOVIE
        "series" -> EntryKind.SERIES
        "episode" -> EntryKind.EPISODE
        else -> EntryKind.LIVE
    }
    // NaN, infinite or negative values become null, but the entry itself is still kept.
    val positionSeconds = (obj["positionSeconds"] as? Number)?.toDouble()?.takeIf(::isValidPosition)
    val durationSeconds = (obj["durationSeconds"] as? Number)?.toDouble()?.takeIf(::isValidPosition)
    return WatchHistoryEntry(
        FavoriteEntry(
            id = id,
            name = name,
            logo = obj["logo"] as? String,
            ext = obj["ext"] as? String,
            kind = kind,
        ),
        watchedAt = watchedAt,
        positionSeconds = positionSeconds,
        durationSeconds = durationSeconds,
    )
}

private fun readFile(storage: HistoryStorage): MutableMap<String, MutableList<WatchHistoryEntry>>? {
    val raw = try {
        storage.getItem(STORAGE_KEY)
    } catch (e: Exception) {
        // A storage-backend failure must never crash the app; null keeps recordWatched from
        // replacing the stored history.
        return null
    }
    if (raw.isNullOrBlank()) return mutableMapOf()
    return try {
        val root = simpleJsonParse(raw) as? Map<*, *> ?: return mutableMapOf()
        val out = mutableMapOf<String, MutableList<WatchHistoryEntry>>()
        root.forEach { (key, value) ->
            if (key !is String) return@forEach
            val arr = value as? List<*> ?: return@forEach
            // Malformed items are skipped one by one, so the rest of the mode still loads.
            out[key] = arr.mapNotNull { (it as? Map<*, *>)?.let(::parseEntry) }.toMutableList()
        }
        out
    } catch (e: Exception) {
        // Malformed JSON: start with empty history rather than crash; next successful write
        // will overwrite the bad file.
        mutableMapOf()
    }
}

private fun writeFile(storage: HistoryStorage, file: Map<String, List<WatchHistoryEntry>>) {
    val sb = StringBuilder("{")
    var first = true
    file.forEach { (mode, entries) ->
        if (!first) sb.append(',')
        first = false
        sb.append('"').append(jsonEscape(mode)).append("\":[")
        var firstEntry = true
        entries.forEach { entry ->
            if (!firstEntry) sb.append(',')
            firstEntry = false
            sb.append('{')
            sb.append("\"id\":\"${jsonEscape(entry.favorite.id)}\",")
            sb.append("\"name\":\"${jsonEscape(entry.favorite.name)}\",")
            sb.append("\"logo\":${entry.favorite.logo?.let { "\"${jsonEscape(it)}\"" } ?: "null"},")
            sb.append("\"ext\":${entry.favorite.ext?.let { "\"${jsonEscape(it)}\"" } ?: "null"},")
            // The lowercase enum name matches the strings parseEntry accepts.
            sb.append("\"kind\":\"${entry.favorite.kind.name.lowercase()}\",")
            sb.append("\"watchedAt\":${entry.watchedAt},")
            sb.append("\"positionSeconds\":${entry.positionSeconds ?: "null"},")
            sb.append("\"durationSeconds\":${entry.durationSeconds ?: "null"}")
            sb.append('}')
        }
        sb.append(']')
    }
    sb.append('}')
    try {
        storage.setItem(STORAGE_KEY, sb.toString())
    } catch (e: Exception) {
        // Swallow storage errors so a failed write never crashes the app.
    }
}

/** All watch-history entries for a given mode, most-recently-watched first. */
fun readWatchHistory(storage: HistoryStorage, mode: String): List<WatchHistoryEntry> {
    val file = readFile(storage) ?: return emptyList()
    // Sorting here means callers do not depend on the stored order.
    return (file[mode] ?: emptyList()).sortedByDescending { it.watchedAt }
}

/**
 * Record that `channel` was watched, upserting by id and trimming to
 * WATCH_HISTORY_LIMIT. If `positionSeconds`/`durationSeconds` are omitted,
 * preserves any values already recorded for this id. `nowMs` defaults to
 * System.currentTimeMillis().
 */
fun recordWatched(
    storage: HistoryStorage,
    mode: String,
    channel: Channel,
    nowMs: Long = System.currentTimeMillis(),
    positionSeconds: Double? = null,
    durationSeconds: Double? = null,
) {
    val file = readFile(storage) ?: return
    val list = file.getOrPut(mode) { mutableListOf() }
    val entry = channelToEntry(channel)
    // The old row is looked up before removal so that omitted position and duration carry over
    // from it.
    val existing = list.firstOrNull { it.favorite.id == entry.id }
    val next = WatchHistoryEntry(
        favorite = entry,
        watchedAt = nowMs,
        positionSeconds = positionSeconds ?: existing?.positionSeconds,
        durationSeconds = durationSeconds ?: existing?.durationSeconds,
    )
    val kept = list.filter { it.favorite.id != next.favorite.id }
    // The new row goes first and the tail is cut, so a 51st distinct id drops the last stored row.
    file[mode] = (listOf(next) + kept).take(WATCH_HISTORY_LIMIT).toMutableList()
    writeFile(storage, file)
}

/** id -> watchedFraction for every entry in a mode, for grid/search card progress bars. */
fun readWatchProgress(storage: HistoryStorage, mode: String): Map<String, Double> {
    val out = mutableMapOf<String, Double>()
    val history = readFile(storage)?.get(mode) ?: return out
    history.forEach { entry ->
        val fraction = watchedFraction(entry)
        // Entries with no usable position or duration are left out, so their cards show no
        // progress bar.
        if (fraction > 0.0) out[entry.favorite.id] = fraction
    }
    return out
}

// Minimal JSON string escaping: backslash, double quote, newline, carriage return and tab.
private fun jsonEscape(s: String): String = s
    .replace("\\", "\\\\")
    .replace("\"", "\\\"")
    .replace("\n", "\\n")
    .replace("\r", "\\r")
    .replace("\t", "\\t")

fun simpleJsonParse(json: String): Any? = SimpleJsonParser(json).parseValue()

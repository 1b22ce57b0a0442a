/*
 * Converts XMLTV or Xtream guide data into EpgSnapshot values for display. XMLTV programmes are
 * grouped per channel and sorted by start once, then each lookup scans that list and re-parses the
 * string timestamps, which are read as UTC epoch milliseconds. Xtream entries already carry
 * milliseconds, need no sorting, and fall back to an upcoming or earliest entry when none is
 * airing. Displayed clock times use the device's default time zone.
 */
package io.elsatia.player.domain.epg

import java.util.Calendar
import java.util.TimeZone

/**
 * Accepts exactly 14 digits, optional whitespace and an optional ±HHMM offset; anything else
 * yields null.
 */
fun parseXmlTvTimestamp(raw: String): Long? {
    val m =
        Regex("^(\\d{4})(\\d{2})(\\d{2})(\\d{2})(\\d{2})(\\d{2})\\s*(?:([+-])(\\d{2})(\\d{2}))?$")
            .find(raw.trim())
            ?: return null
    val (year, month, day, hour, minute, second, sign, offHour, offMin) = m.destructured
    val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
    // Calendar months are zero-based, hence the minus one; the default lenient Calendar rolls over
    // out-of-range fields instead of failing.
    cal.set(year.toInt(), month.toInt() - 1, day.toInt(), hour.toInt(), minute.toInt(), second.toInt())
    cal.set(Calendar.MILLISECOND, 0)
    val utcMs = cal.timeInMillis
    if (sign.isEmpty()) return utcMs
    // Local time equals UTC plus offset, so the offset is subtracted: 12:00:00 with +0100 becomes
    // 11:00 UTC.
    val offsetMinutes = (offHour.toLong() * 60L + offMin.toLong()) * if (sign == "-") -1L else 1L
    return utcMs - offsetMinutes * 60_000L
}

fun buildEpgIndex(programmes: Iterable<EpgProgramme>): Map<String, List<EpgProgramme>> {
    val index = mutableMapOf<String, MutableList<EpgProgramme>>()
    for (p in programmes) {
        // Programmes with an unparseable start are dropped; the stop is not checked here.
        if (parseXmlTvTimestamp(p.start) == null) continue
        index.getOrPut(p.channelId) { mutableListOf() }.add(p)
    }
    for (list in index.values) {
        if (list.size > 1) {
            // Sorting by start lets the linear scans below return the earliest match; unparseable
            // starts were already filtered, so the 0L fallback does not apply.
            list.sortWith { a, b ->
                compareValues(parseXmlTvTimestamp(a.start) ?: 0L, parseXmlTvTimestamp(b.start) ?: 0L)
            }
        }
    }
    return index
}

fun findCurrentProgramme(
    index: Map<String, List<EpgProgramme>>,
    channelId: String,
    atMs: Long,
): EpgProgramme? {
    val list = index[channelId] ?: return null
    // The first programme covering atMs wins; stop is exclusive, and entries with an unparseable
    // stop are skipped.
    for (p in list) {
        val start = parseXmlTvTimestamp(p.start) ?: continue
        val stop = parseXmlTvTimestamp(p.stop) ?: continue
        if (start <= atMs && atMs < stop) return p
    }
    return null
}

fun findNextProgramme(
    index: Map<String, List<EpgProgramme>>,
    channelId: String,
    afterMs: Long,
): EpgProgramme? {
    val list = index[channelId] ?: return null
    for (p in list) {
        val start = parseXmlTvTimestamp(p.start) ?: continue
        // Strictly greater, so a programme starting exactly at afterMs does not count as next.
        if (start > afterMs) return p
    }
    return null
}

/**
 * The message goes into the title slot and hasProgramme is false.
 */
fun epgStatusSnapshot(message: String): EpgSnapshot =
    EpgSnapshot(message, "", null, "", false)

fun pad2(value: Int): String = if (value < 10) "0$value" else value.toString()

fun formatClockTime(ms: Long): String {
    val c = Calendar.getInstance()
    c.timeInMillis = ms
    return "${pad2(c.get(Calendar.HOUR_OF_DAY))}:${pad2(c.get(Calendar.MINUTE))}"
}

fun formatTimeRange(startMs: Long, endMs: Long): String {
    return "${formatClockTime(startMs)} - ${formatClockTime(endMs)}"
}

private fun progressBetween(startMs: Long, endMs: Long, nowMs: Long): Double? {
    val total = endMs - startMs
    if (total <= 0L) return null
    // Start 0, end 100 and now 25 give 0.25; values outside the span clamp to 0.0 or 1.0.
    return ((nowMs - startMs).toDouble() / total.toDouble()).coerceIn(0.0, 1.0)
}

private data class CurrentXtreamEntry(val entry: XtreamEpgEntry, val exact: Boolean)

private fun findCurrentXtreamEntry(
    entries: List<XtreamEpgEntry>,
    nowMs: Long,
): CurrentXtreamEntry? {
    /**
     * Entries need not be sorted; list order decides among overlapping matches.
     */
    val exact = entries.firstOrNull { it.startMs <= nowMs && nowMs < it.endMs }
    if (exact != null) return CurrentXtreamEntry(exact, true)
    // No entry covers nowMs: fall back to the earliest upcoming one, else the earliest one.
    val fallback = entries.filter { it.startMs > nowMs }.minByOrNull { it.startMs }
        ?: entries.minByOrNull { it.startMs } ?: return null
    return CurrentXtreamEntry(fallback, false)
}

fun buildXtreamEpgSnapshot(entries: List<XtreamEpgEntry>, nowMs: Long): EpgSnapshot? {
    val pick = findCurrentXtreamEntry(entries, nowMs) ?: return null
    val next = entries
        .filter { it.startMs > pick.entry.startMs }
        .minByOrNull { it.startMs }
    // A fallback entry in the past is not waiting, so it shows its full range without progress.
    val waiting = !pick.exact && pick.entry.startMs > nowMs
    return EpgSnapshot(
        title = pick.entry.title,
        timeRange = if (waiting) "ab ${formatClockTime(pick.entry.startMs)}"
        else formatTimeRange(pick.entry.startMs, pick.entry.endMs),
        progress = if (pick.exact) progressBetween(pick.entry.startMs, pick.entry.endMs, nowMs) else null,
        nextTitle = next?.title.orEmpty(),
        hasProgramme = true,
    )
}

fun buildXmlTvEpgSnapshot(
    index: Map<String, List<EpgProgramme>>,
    channelId: String,
    nowMs: Long,
): EpgSnapshot? {
    // Unlike the Xtream path, there is no fallback when nothing is airing.
    val current = findCurrentProgramme(index, channelId, nowMs) ?: return null
    val start = parseXmlTvTimestamp(current.start)
    val stop = parseXmlTvTimestamp(current.stop)
    val next = findNextProgramme(index, channelId, start ?: nowMs)
    return EpgSnapshot(
        title = current.title,
        timeRange = if (start != null && stop != null) formatTimeRange(start, stop) else "",
        progress = if (start != null && stop != null) progressBetween(start, stop, nowMs) else null,
        nextTitle = next?.title.orEmpty(),
        hasProgramme = true,
    )
}

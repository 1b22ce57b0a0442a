@file:JvmName("M3uParserKt")
@file:JvmMultifileClass

package io.elsatia.player.data.parser

import kotlin.math.abs

/** EXTINF-Rumpf-Attribute wie `tvg-logo="..."` oder `group-title="..."`. */
private val EXTINF_ATTR_RE = Regex("""([a-zA-Z0-9-]+)="([^"]*)"""")

/**
 * Erkennt die erste Zeile einer HTML-Seite. Wird nur geprüft, wenn die Zeile
 * NICHT mit `#EXTM3U` beginnt.
 */
internal val HTML_SNIFF_RE = Regex("""^\s*(<!doctype html|<html[\s>]|<head[\s>]|<body[\s>])""", RegexOption.IGNORE_CASE)

internal fun parseExtinf(line: String): ParsedExtinf? {
    val body = line.removePrefix("#EXTINF:")
    // The name starts after the first comma outside a quoted attribute value.
    var quoted = false
    val comma = body.indices.firstOrNull { i -> if (body[i] == '"') quoted = !quoted; body[i] == ',' && !quoted } ?: -1
    // Without a comma there is no name, so the whole line is rejected.
    if (comma == -1) return null
    val head = body.substring(0, comma)
    val name = body.substring(comma + 1).trim()

    // For example, `-1 tvg-id="a",News` gives duration "-1", attributes `tvg-id="a"` and name
    // "News".
    val space = head.indexOf(' ')
    val durStr = if (space == -1) head else head.substring(0, space)
    // Parsed durations are truncated toward zero later, so "12.9" gives 12.
    val durationNum = durStr.toFloatOrNull()

    val attrs = mutableMapOf<String, String>()
    val attrTail = if (space == -1) "" else head.substring(space + 1)
    EXTINF_ATTR_RE.findAll(attrTail).forEach { match ->
        val key = match.groupValues[1]
        val value = match.groupValues[2]
        // A repeated key overwrites its earlier value.
        if (key.isNotEmpty()) attrs[key] = value
    }

    // Nicht-endliche Werte (NaN, Unendlich) und nicht lesbare Dauern ergeben -1.
    val durationSeconds: Int =
        if (durationNum != null && abs(durationNum) <= Float.MAX_VALUE) durationNum.toInt()
        else -1

    return ParsedExtinf(durationSeconds = durationSeconds, attrs = attrs, name = name)
}

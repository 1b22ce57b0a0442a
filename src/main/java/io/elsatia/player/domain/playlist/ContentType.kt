package io.elsatia.player.domain.playlist

/**
 * Ordnet eine Live-Kategorie ein: enthält ihr Name „radio" (ohne Beachtung der Groß-/Kleinschreibung),
 * ist sie [EntryKind.RADIO], sonst [EntryKind.LIVE].
 */
fun classifyLiveCategory(categoryName: String): EntryKind =
    if (RADIO_REGEX.containsMatchIn(categoryName)) EntryKind.RADIO else EntryKind.LIVE

private val RADIO_REGEX = Regex("radio", RegexOption.IGNORE_CASE)

/** Gespeicherter Textwert dieser Eintragsart. */
fun EntryKind.dbWert(): String = when (this) {
    EntryKind.LIVE -> "live"
    EntryKind.MOVIE -> "movie"
    EntryKind.EPISODE -> "series"
    EntryKind.RADIO -> "radio"
}

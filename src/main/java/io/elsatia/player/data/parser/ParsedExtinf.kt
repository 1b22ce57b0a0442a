package io.elsatia.player.data.parser

/**
 * Geparste `#EXTINF:`-Zeile: Dauer in Sekunden (-1 wenn unbekannt), Attribute und Name.
 */
internal data class ParsedExtinf(
    val durationSeconds: Int,
    val attrs: Map<String, String>,
    val name: String,
)

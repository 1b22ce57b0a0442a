/*
 * Holds one Xtream guide entry with start and end in epoch milliseconds.
 */
package io.elsatia.player.domain.epg

data class XtreamEpgEntry(
    val title: String,
    val startMs: Long,
    val endMs: Long,
)

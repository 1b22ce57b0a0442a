/*
 * Holds display-ready guide text and an optional progress fraction from 0 to 1.
 */
package io.elsatia.player.domain.epg

data class EpgSnapshot(
    val title: String,
    val timeRange: String,
    val progress: Double?,
    val nextTitle: String,
    val hasProgramme: Boolean,
)

/*
 * Holds one episode of a series, whose episode number may be absent.
 */
package io.elsatia.player.data.api

data class XtreamSeriesEpisode(
    val episodeId: String,
    val seasonNumber: Int,
    val episodeNumber: Int?,
    val title: String,
    val containerExtension: String,
)

/*
 * Groups one season number with the episode entries listed under it.
 */
package io.elsatia.player.series

data class SeriesSeasonUi(
    val seasonNumber: Int,
    val episodes: List<SeriesEpisodeUi>,
)

/*
 * Pairs an episode's id, optional number and title with the Channel it plays.
 */
package io.elsatia.player.series

import io.elsatia.player.domain.model.Channel

data class SeriesEpisodeUi(
    val episodeId: String,
    val episodeNumber: Int?,
    val title: String,
    val playback: Channel,
)

/*
 * An immutable metrics view in which startupMs stays null until recorded.
 */
package io.elsatia.player.metrics

data class PlaybackMetricsSnapshot(
    val startupMs: Long? = null,
    val ttff: MetricsPercentiles = MetricsPercentiles(),
    val zapping: MetricsPercentiles = MetricsPercentiles()
)

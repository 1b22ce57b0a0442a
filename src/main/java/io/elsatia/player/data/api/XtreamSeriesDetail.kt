/*
 * Bundles a series' metadata together with its episode list in one value.
 */
package io.elsatia.player.data.api

data class XtreamSeriesDetail(
    val meta: XtreamSeriesMeta,
    val episodes: List<XtreamSeriesEpisode>,
)

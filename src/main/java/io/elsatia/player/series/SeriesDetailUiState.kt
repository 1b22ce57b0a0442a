package io.elsatia.player.series

/**
 * ViewModel state for the Series Detail screen.
 */
data class SeriesDetailUiState(
    val loading: Boolean = true,
    val seriesTitle: String = "",
    val plot: String? = null,
    val metaLine: String? = null,
    val seasons: List<SeriesSeasonUi> = emptyList(),
    val selectedSeason: Int? = null,
    val selectedEpisode: SeriesEpisodeUi? = null,
    val errorText: String? = null,
)

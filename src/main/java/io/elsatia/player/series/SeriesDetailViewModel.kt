/*
 * Loads one series from an Xtream source and publishes it as a single state value for the detail
 * screen. load checks the series id, cancels any running fetch, requires the current playlist
 * connection to be Xtream, then maps the fetch result into a fresh state, either seasons or an
 * error text. groupSeasons and its helpers turn the flat episode list into sorted seasons whose
 * episodes each carry a playable Channel. selectSeason and selectEpisode only edit the selection
 * in the current state, so they need a successful load first.
 */
package io.elsatia.player.series

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import io.elsatia.player.data.api.XtreamClient
import io.elsatia.player.data.api.XtreamSeriesDetailFetchResult
import io.elsatia.player.data.api.XtreamSeriesEpisode
import io.elsatia.player.data.api.XtreamSeriesMeta
import io.elsatia.player.data.playlist.PlaylistRepository
import io.elsatia.player.domain.model.Channel
import io.elsatia.player.domain.model.MovieMeta
import io.elsatia.player.domain.playlist.EntryKind
import io.elsatia.player.domain.playlist.PlaylistConnection
import io.elsatia.player.domain.playlist.xtreamPlaybackUrl
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Drives the Series Detail screen.
 *
 * Fetches the series detail via [XtreamClient.fetchSeriesDetail] without retry.
 */
@HiltViewModel
class SeriesDetailViewModel @Inject constructor(
    private val xtreamClient: XtreamClient,
    private val playlistRepository: PlaylistRepository,
) : ViewModel() {

    /**
     * Every write either replaces the whole state or copies it, and observers always see a
     * complete snapshot.
     */
    private val _state = MutableStateFlow(SeriesDetailUiState())
    val state: StateFlow<SeriesDetailUiState> = _state.asStateFlow()

    /**
     * Remembers the last requested id for the skip check in load; lauf holds the running fetch
     * coroutine so a new load or a missing id can cancel it.
     */
    private var loadedSeriesId: String? = null
    private var lauf: Job? = null

    /**
     * Starts series detail loading for the selected series channel.
     *
     * @param seriesChannel the selected series channel;
     *   its [Channel.streamId] must be a non-blank Xtream series id.
     */
    fun load(seriesChannel: Channel?) {
        val seriesId = seriesChannel?.streamId
        // On a missing id loadedSeriesId keeps its old value, but because errorText is set, a
        // later load for that id fetches again.
        if (seriesChannel == null || seriesId.isNullOrBlank()) {
            lauf?.cancel()
            _state.value = SeriesDetailUiState(loading = false, errorText = "Serienkennung fehlt.")
            return
        }
        // loadedSeriesId is set before the fetch starts, so calling load again with the same id
        // re-fetches only once an error is shown.
        if (seriesId == loadedSeriesId && _state.value.errorText == null) return // don't re-fetch the same series
        loadedSeriesId = seriesId

        // Cancelling the previous run keeps a late result for another series off the screen.
        lauf?.cancel()
        lauf = viewModelScope.launch {
            // copy keeps the earlier plot, seasons and selection while loading is shown; the
            // result branches below replace the whole state.
            _state.value = _state.value.copy(
                loading = true,
                seriesTitle = seriesChannel.name,
                errorText = null,
            )

            // The safe cast yields null both for a missing connection and for any other connection
            // type, so both land in the error branch.
            val xtreamConnection =
                playlistRepository.aktuelleVerbindung as? PlaylistConnection.Xtream

            if (xtreamConnection == null) {
                _state.value = SeriesDetailUiState(
                    loading = false,
                    seriesTitle = seriesChannel.name,
                    errorText =
                        "Seriendetails sind nur mit Xtream-Quelle verfuegbar.",
                )
                return@launch
            }

            // Each branch builds a new SeriesDetailUiState, so no field from an earlier series
            // survives a finished fetch.
            when (val result =
                xtreamClient.fetchSeriesDetail(xtreamConnection, seriesId)) {
                is XtreamSeriesDetailFetchResult.Ok -> {
                    val seasons = groupSeasons(
                        result.detail.meta,
                        result.detail.episodes,
                        xtreamConnection,
                    )
                    // The title falls back to the channel name only when meta.name is null; a
                    // blank name is kept. With episodes in seasons 2 and 1, seasons is [1, 2], so
                    // season 1 and its first sorted episode are selected.
                    _state.value = SeriesDetailUiState(
                        loading = false,
                        seriesTitle = result.detail.meta.name ?: seriesChannel.name,
                        plot = result.detail.meta.plot,
                        metaLine = buildMetaLine(result.detail.meta),
                        seasons = seasons,
                        selectedSeason = seasons.firstOrNull()?.seasonNumber,
                        selectedEpisode = seasons.firstOrNull()?.episodes?.firstOrNull(),
                    )
                }
                is XtreamSeriesDetailFetchResult.HttpError -> {
                    _state.value = SeriesDetailUiState(
                        loading = false,
                        seriesTitle = seriesChannel.name,
                        errorText =
                            "Seriendetails konnten nicht geladen werden (HTTP ${result.statusCode}).",
                    )
                }
                // NotJson, Timeout and NetworkError carry no data, so they are matched as objects
                // rather than with is.
                XtreamSeriesDetailFetchResult.NotJson -> {
                    _state.value = SeriesDetailUiState(
                        loading = false,
                        seriesTitle = seriesChannel.name,
                        errorText = "Seriendetails haben ein ungueltiges Format.",
                    )
                }
                // Timeout and network failure share one message.
                XtreamSeriesDetailFetchResult.Timeout,
                XtreamSeriesDetailFetchResult.NetworkError -> {
                    _state.value = SeriesDetailUiState(
                        loading = false,
                        seriesTitle = seriesChannel.name,
                        errorText = "Seriendetails sind derzeit nicht erreichbar.",
                    )
                }
            }
        }
    }

    /** Selects a season and its first episode; unknown season numbers are ignored. */
    fun selectSeason(seasonNumber: Int) {
        // Seasons come from groupSeasons, so an empty list here (before a successful load) makes
        // every call a no-op.
        val season = _state.value.seasons.firstOrNull { it.seasonNumber == seasonNumber }
            ?: return
        // groupBy never produces an empty group, so a season from groupSeasons always has a first
        // episode.
        _state.value = _state.value.copy(
            selectedSeason = seasonNumber,
            selectedEpisode = season.episodes.firstOrNull(),
        )
    }

    /** Selects the given episode. */
    fun selectEpisode(episode: SeriesEpisodeUi) {
        // The episode is not checked against selectedSeason.
        _state.value = _state.value.copy(selectedEpisode = episode)
    }
}

/**
 * Only season numbers that occur in some episode become seasons, in ascending order from
 * toSortedMap. Every episode gets a Channel whose URL comes from xtreamPlaybackUrl with
 * EntryKind.EPISODE and the episode's container extension, and the series meta is copied into each
 * episode's MovieMeta.
 */
internal fun groupSeasons(
    meta: XtreamSeriesMeta,
    episodes: List<XtreamSeriesEpisode>,
    connection: PlaylistConnection.Xtream,
): List<SeriesSeasonUi> =
    episodes.groupBy { it.seasonNumber }
        .toSortedMap()
        .map { (seasonNumber, seasonEpisodes) ->
            SeriesSeasonUi(
                seasonNumber = seasonNumber,
                episodes =
                    seasonEpisodes
                        .map { episode ->
                            val episodeName = buildEpisodeName(meta.name, episode)
                            SeriesEpisodeUi(
                                episodeId = episode.episodeId,
                                episodeNumber = episode.episodeNumber,
                                title = episode.title,
                                playback =
                                    Channel(
                                        name = episodeName,
                                        url =
                                            xtreamPlaybackUrl(
                                                connection = connection,
                                                streamId = episode.episodeId,
                                                kind = EntryKind.EPISODE,
                                                ext = episode.containerExtension,
                                            ),
                                        streamId = episode.episodeId,
                                        movie =
                                            MovieMeta(
                                                year = meta.year,
                                                genre = meta.genre,
                                                rating = meta.rating,
                                                plot = meta.plot,
                                                posterUrl = meta.posterUrl,
                                                backdropUrl = meta.backdropUrl,
                                                trailerId = meta.trailerId,
                                                ageRating = meta.ageRating,
                                            ),
                                    ),
                            )
                        }.sortedWith(
                            // Episodes without a number go last, ties are ordered by title.
                            compareBy<SeriesEpisodeUi> {
                                // Int.MAX_VALUE sorts unnumbered episodes after numbered ones:
                                // numbers 2, null, 1 order as 1, 2, null.
                                it.episodeNumber ?: Int.MAX_VALUE
                            }.thenBy { it.title },
                        ),
            )
        }

/**
 * Example: series "Dark", season 1, episode 3, title "Past" gives "Dark S01E03 - Past"; padStart
 * never truncates, so season 123 gives "S123".
 */
internal fun buildEpisodeName(seriesName: String?, episode: XtreamSeriesEpisode): String =
    buildString {
        // A null or blank series name becomes "Serie".
        append((seriesName?.takeIf { it.isNotBlank() } ?: "Serie"))
        append(" S")
        append(episode.seasonNumber.toString().padStart(2, '0'))
        append("E")
        // A missing episode number prints as "--", e.g. "S01E--".
        append(episode.episodeNumber?.toString()?.padStart(2, '0') ?: "--")
        append(" - ")
        append(episode.title)
    }

/**
 * Blank fields are dropped and the rest joined with " · ": year "2019", genre "", rating "8.1"
 * gives "2019 · Bewertung 8.1"; if all three are null or blank the result is null rather than an
 * empty string.
 */
internal fun buildMetaLine(meta: XtreamSeriesMeta): String? =
    listOf(
        meta.year?.takeIf { it.isNotBlank() },
        meta.genre?.takeIf { it.isNotBlank() },
        meta.rating?.takeIf { it.isNotBlank() }?.let { "Bewertung $it" },
    ).filterNotNull().takeIf { it.isNotEmpty() }?.joinToString(" · ")

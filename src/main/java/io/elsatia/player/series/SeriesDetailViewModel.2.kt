package io.elsatia.player.series

import io.elsatia.player.data.api.XtreamSeriesEpisode
import io.elsatia.player.data.api.XtreamSeriesMeta
import io.elsatia.player.domain.model.Channel
import io.elsatia.player.domain.model.MovieMeta
import io.elsatia.player.domain.playlist.EntryKind
import io.elsatia.player.domain.playlist.PlaylistConnection
import io.elsatia.player.domain.playlist.xtreamPlaybackUrl

/**
 * Seasons come out in ascending number order because the map is sorted. An empty episode list
 * yields no seasons. Every episode's playback entry carries the series-level metadata, not
 * per-episode data.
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
                                                id = episode.episodeId,
                                                entryKind = EntryKind.EPISODE,
                                                containerExtension = episode.containerExtension,
                                            ),
                                        seriesId = episode.episodeId,
                                        meta =
                                            MovieMeta(
                                                year = meta.year,
                                                genre = meta.genre,
                                                rating = meta.rating,
                                                plot = meta.plot,
                                                posterUrl = meta.posterUrl,
                                                backdropUrl = meta.backdropUrl,
                                                youtubeTrailerId = meta.trailerId,
                                                ageRating = meta.ageRating,
                                            ),
                                    ),
                            )
                        }.sortedWith(
                            // Episodes without a number go last, ties are ordered by title.
                            compareBy<SeriesEpisodeUi> {
                                it.episodeNumber ?: Int.MAX_VALUE
                            }.thenBy { it.title },
                        ),
            )
        }

/**
 * Builds labels like "Serie S01E03 - Pilot" for a blank series name, season 1 and episode 3.
 * Numbers are padded to two digits but never cut, so episode 123 stays "E123". A missing episode
 * number prints "E--".
 */
internal fun buildEpisodeName(seriesName: String?, episode: XtreamSeriesEpisode): String =
    buildString {
        append((seriesName?.takeIf { it.isNotBlank() } ?: "Serie"))
        append(" S")
        append(episode.seasonNumber.toString().padStart(2, '0'))
        append("E")
        append(episode.episodeNumber?.toString()?.padStart(2, '0') ?: "--")
        append(" - ")
        append(episode.title)
    }

/**
 * Joins only non-blank parts, e.g. "2019 · Drama · Bewertung 7.5". Returns null rather than an
 * empty string when all three are blank.
 */
internal fun buildMetaLine(meta: XtreamSeriesMeta): String? =
    listOf(
        meta.year?.takeIf { it.isNotBlank() },
        meta.genre?.takeIf { it.isNotBlank() },
        meta.rating?.takeIf { it.isNotBlank() }?.let { "Bewertung $it" },
    ).filterNotNull().takeIf { it.isNotEmpty() }?.joinToString(" · ")

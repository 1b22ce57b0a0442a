package io.elsatia.player.data.playlist

import io.elsatia.player.data.db.ChannelEntity
import io.elsatia.player.data.parser.M3uParser
import io.elsatia.player.data.parser.UnexpectedHtmlResponseError
import io.elsatia.player.domain.model.Channel
import io.elsatia.player.domain.playlist.PlaylistConnection
import io.elsatia.player.domain.playlist.maskierePlaybackUrl

import java.io.BufferedReader

/**
 * Macht aus einem geparsten Kanal eine Zeile der angegebenen Generation;
 * die Playback-URL wird dabei maskiert gespeichert.
 */
internal fun zuEntity(
    kanal: Channel,
    generationId: Long,
    index: Int,
    fuerMaskierung: PlaylistConnection,
): ChannelEntity = ChannelEntity(
    generationId = generationId,
    channelId = kanal.streamId ?: kanal.name,
    name = kanal.name,
    type = "live",
    groupName = kanal.group,
    logoUrl = kanal.logo,
    tvgId = kanal.tvgId,
    streamId = kanal.streamId,
    streamUrl = maskierePlaybackUrl(kanal.url, fuerMaskierung),
    epgChannelId = null,
    position = index,
    addedAt = kanal.addedAt,
    movieYear = kanal.movie?.year,
    movieGenre = kanal.movie?.genre,
    movieRating = kanal.movie?.rating,
    moviePlot = kanal.movie?.plot,
    moviePoster = kanal.movie?.posterUrl,
)

/** Liest alle Zeilen durch den Parser und schliesst den Reader danach. */
@Throws(UnexpectedHtmlResponseError::class)
internal fun parseAlle(reader: BufferedReader): List<Channel> {
    // A new parser for each call; it is fed line by line and only some lines yield a channel.
    val parser = M3uParser()
    // use closes the reader even when pushLine throws UnexpectedHtmlResponseError. Lines that
    // yield null are dropped, and the whole list is held in memory.
    return reader.use { it.lineSequence().mapNotNull { line -> parser.pushLine(line) }.toList() }
}

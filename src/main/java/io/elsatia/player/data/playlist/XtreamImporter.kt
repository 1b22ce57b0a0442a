package io.elsatia.player.data.playlist

import io.elsatia.player.data.api.XtreamEntry
import io.elsatia.player.data.db.ChannelEntity
import io.elsatia.player.domain.playlist.EntryKind
import io.elsatia.player.domain.playlist.dbWert

/**
 * `XtreamEntry` → `ChannelEntity`-Mapping.
 */
fun zuEntity(
    eintrag: XtreamEntry,
    generationId: Long,
    index: Int,
    art: EntryKind,
    kategorie: String?,
): ChannelEntity = ChannelEntity(
    generationId = generationId,
    entryId = eintrag.streamId,
    title = eintrag.name,
    kind = dbWert(art),
    group = kategorie,
    logoUrl = eintrag.icon,
    streamUrl = null,
    xtreamStreamId = eintrag.streamId,
    containerExtension = eintrag.containerExtension,
    sortIndex = index,
    addedAtMillis = eintrag.addedAt,
    releaseDate = eintrag.year,
    durationSecs = null,
    rating = eintrag.rating,
    plot = eintrag.plot,
    backdropUrl = eintrag.icon,
    seriesHasEpisodes = null,
)

package io.elsatia.player.domain.history

/** A watch-history record: the favorite plus when and how far it was watched. */
data class WatchHistoryEntry(
    val favorite: FavoriteEntry,
    val watchedAt: Long,
    val positionSeconds: Double?,
    val durationSeconds: Double?
)

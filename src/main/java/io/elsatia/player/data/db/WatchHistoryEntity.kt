package io.elsatia.player.data.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Zuletzt gesehene Inhalte.
 */
@Entity(tableName = "watch_history")
data class WatchHistoryEntity(
    @PrimaryKey @ColumnInfo(name = "entry_key") val entryKey: String,
    @ColumnInfo(name = "kind") val kind: String,
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "logo") val logo: String? = null,
    @ColumnInfo(name = "ext") val ext: String? = null,
    @ColumnInfo(name = "watched_at") val watchedAt: Long,
    @ColumnInfo(name = "position_seconds") val positionSeconds: Double? = null,
    @ColumnInfo(name = "duration_seconds") val durationSeconds: Double? = null,
)

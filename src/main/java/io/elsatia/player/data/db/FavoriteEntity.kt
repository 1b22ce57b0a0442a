/*
 * Room row for the favorites table; entry_key alone is the primary key, and isWatchlist splits
 * watchlist rows from plain favorites.
 */
package io.elsatia.player.data.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "favorites")
data class FavoriteEntity(
    @PrimaryKey @ColumnInfo(name = "entry_key") val entryKey: String,
    val kind: String,
    val name: String,
    val logo: String? = null,
    val ext: String? = null,
    @ColumnInfo(name = "is_watchlist") val isWatchlist: Boolean = false,
    @ColumnInfo(name = "added_at") val addedAt: Long,
)

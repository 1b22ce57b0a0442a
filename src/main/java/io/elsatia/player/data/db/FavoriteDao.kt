/*
 * Declares Room queries on the favorites table, where rows are keyed by entry_key and kind and
 * is_watchlist separates watchlist rows from plain favorites.
 */
package io.elsatia.player.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface FavoriteDao {
    @Query("SELECT * FROM favorites WHERE is_watchlist = :merkliste ORDER BY added_at DESC")
    suspend fun alle(merkliste: Boolean): List<FavoriteEntity>

    @Query("SELECT EXISTS(SELECT 1 FROM favorites WHERE entry_key = :key AND kind = :kind)")
    suspend fun istGesetzt(key: String, kind: String): Boolean

    /**
     * Counts only rows whose is_watchlist is 0, so watchlist rows are excluded.
     */
    @Query("SELECT COUNT(*) FROM favorites WHERE is_watchlist = 0")
    suspend fun anzahl(): Int

    /**
     * REPLACE overwrites any existing row with the same (entry_key, kind).
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun setzen(favorit: FavoriteEntity)

    @Query("DELETE FROM favorites WHERE entry_key = :key AND kind = :kind")
    suspend fun entfernen(key: String, kind: String)
}

/*
 * Room DAO for watch history, kept apart by kind: reads the latest rows, looks one up by entry_key
 * and kind, counts and clears one kind. vermerken replaces any existing row that conflicts with
 * the new one, so recording it again overwrites it.
 */
package io.elsatia.player.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface WatchHistoryDao {
    /**
     * Newest watched_at first, at most limit rows.
     */
    @Query("SELECT * FROM watch_history WHERE kind = :kind ORDER BY watched_at DESC LIMIT :limit")
    suspend fun letzte(kind: String, limit: Int): List<WatchHistoryEntity>

    @Query("SELECT * FROM watch_history WHERE entry_key = :key AND kind = :kind")
    suspend fun nach(key: String, kind: String): WatchHistoryEntity?

    @Query("SELECT COUNT(*) FROM watch_history WHERE kind = :kind")
    suspend fun anzahl(kind: String): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun vermerken(eintrag: WatchHistoryEntity)

    @Query("DELETE FROM watch_history WHERE kind = :kind")
    suspend fun loescheBereich(kind: String)
}

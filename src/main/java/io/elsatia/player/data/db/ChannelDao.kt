/*
 * Room data access for the channels table, where every read is scoped to a single generation_id.
 * Callers pass kind as a plain string and get rows back in sort_index order, except for the key
 * lookup and the category list. Rows are written in bulk with einfuegen. They are removed either
 * one generation at a time or by keeping only one generation.
 */
package io.elsatia.player.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ChannelDao {
    /**
     * Conflicts can only arise on the id primary key, since no unique index is declared; rows
     * passed with id 0 get a fresh id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun einfuegen(channels: List<ChannelEntity>)

    @Query("SELECT COUNT(*) FROM channels WHERE generation_id = :generationId")
    suspend fun anzahl(generationId: Long): Int

    @Query("""
        SELECT * FROM channels
        WHERE generation_id = :generationId AND kind = :kind AND group_title = :gruppe
        ORDER BY sort_index
    """)
    suspend fun inKategorie(generationId: Long, kind: String, gruppe: String): List<ChannelEntity>

    /** The rows that inKategorie cannot match: those without a group_title. */
    @Query("""
        SELECT * FROM channels
        WHERE generation_id = :generationId AND kind = :kind AND group_title IS NULL
        ORDER BY sort_index
    """)
    suspend fun ohneKategorie(generationId: Long, kind: String): List<ChannelEntity>

    @Query("""
        SELECT * FROM channels
        WHERE generation_id = :generationId AND entry_key = :key
        LIMIT 1
    """)
    /**
     * Returns null when no row in that generation has the key.
     */
    suspend fun nachKey(generationId: Long, key: String): ChannelEntity?

    @Query("""
        SELECT * FROM channels
        WHERE generation_id = :generationId AND kind = :kind
        ORDER BY sort_index
        LIMIT :limit OFFSET :offset
    """)
    /**
     * Offset paging over one kind, for example limit 50 with offset 100 returns the 101st to 150th
     * rows by sort_index.
     */
    suspend fun seite(generationId: Long, kind: String, limit: Int, offset: Int): List<ChannelEntity>

    @Query("""
        SELECT * FROM channels
        WHERE generation_id = :generationId AND name LIKE '%' || :text || '%'
        ORDER BY sort_index
        LIMIT :limit
    """)
    /**
     * The text sits between two % wildcards and matches across all kinds; an empty text matches
     * every name, so only the limit caps the result.
     */
    suspend fun suche(generationId: Long, text: String, limit: Int): List<ChannelEntity>

    @Query("""
        SELECT DISTINCT group_title FROM channels
        WHERE generation_id = :generationId AND kind = :kind AND group_title IS NOT NULL
        ORDER BY group_title
    """)
    /**
     * Each group name appears once, alphabetically; rows without a group are left out here and
     * reached through ohneKategorie.
     */
    suspend fun kategorien(generationId: Long, kind: String): List<String>

    /**
     * Removes every generation except the given one.
     */
    @Query("DELETE FROM channels WHERE generation_id != :behalten")
    suspend fun loescheAndereGenerationen(behalten: Long)

    @Query("DELETE FROM channels WHERE generation_id = :generationId")
    suspend fun loescheGeneration(generationId: Long)
}

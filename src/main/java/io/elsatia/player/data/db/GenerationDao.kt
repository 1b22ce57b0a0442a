/*
 * Room DAO for indexing-run generations: a run is inserted, then its state, finish time and entry
 * count are written. aktiviere marks one generation aktiv and deletes every other row in a single
 * transaction, so at most that one remains. Its two count and lookup queries match the literal
 * 'aktiv', which equals GenerationEntity.AKTIV.
 */
package io.elsatia.player.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface GenerationDao {
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun einfuegen(generation: GenerationEntity): Long

    @Query("UPDATE generations SET state = :state, finished_at = :zeitpunkt, entry_count = :anzahl WHERE id = :id")
    suspend fun setzeZustand(id: Long, state: String, zeitpunkt: Long, anzahl: Int)

    @Query("SELECT COUNT(*) FROM generations WHERE state = 'aktiv'")
    suspend fun anzahl(): Int

    @Query("SELECT * FROM generations WHERE id = :id")
    suspend fun nach(id: Long): GenerationEntity?

    @Query("SELECT * FROM generations WHERE state = 'aktiv' LIMIT 1")
    suspend fun aktive(): GenerationEntity?

    @Query("DELETE FROM generations WHERE id != :behalten")
    suspend fun loescheAndere(behalten: Long)

    @Transaction
    suspend fun aktiviere(
        id: Long,
        zeitpunkt: Long,
        anzahl: Int,
    ) {
        setzeZustand(id, GenerationEntity.AKTIV, zeitpunkt, anzahl)
        loescheAndere(id)
    }
}

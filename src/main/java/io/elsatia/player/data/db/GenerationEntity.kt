package io.elsatia.player.data.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** Eine Indexlauf-Generation. */
@Entity(tableName = "generations")
data class GenerationEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "playlist_id") val playlistId: String,
    @ColumnInfo(name = "playlist_version") val playlistVersion: Int,
    val state: String,
    @ColumnInfo(name = "started_at") val startedAt: Long,
    @ColumnInfo(name = "finished_at") val finishedAt: Long? = null,
    @ColumnInfo(name = "entry_count") val entryCount: Int = 0,
) {
    companion object {
        /** Indexlauf läuft noch. */
        const val LAEUFT = "laeuft"
        /**
         * State that aktiviere writes; the DAO's queries compare state against this exact text.
         */
        const val AKTIV = "aktiv"

        /** Indexlauf gescheitert; zählt nicht als aktive Generation. */
        const val FEHLGESCHLAGEN = "fehlgeschlagen"
    }
}

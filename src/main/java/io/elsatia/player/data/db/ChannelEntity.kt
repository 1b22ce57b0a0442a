/*
 * Room entity for the channels table, one row per entry within a generation. It carries the entry
 * key, kind, optional group and display metadata, plus stream fields. The sort_index column fixes
 * the order in which ChannelDao returns rows.
 */
package io.elsatia.player.data.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The composite indices match ChannelDao's filters by generation, kind and group and by generation
 * and entry key; deleting a GenerationEntity row also deletes its channels.
 */
@Entity(
    tableName = "channels",
    indices = [
        Index("generation_id"),
        Index("generation_id", "kind", "group_title"),
        Index("generation_id", "entry_key"),
    ],
    foreignKeys = [ForeignKey(
        entity = GenerationEntity::class,
        parentColumns = ["id"],
        childColumns = ["generation_id"],
        onDelete = ForeignKey.CASCADE,
    )],
)
/**
 * The default id of 0 lets Room assign the key on insert.
 */
data class ChannelEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    @ColumnInfo(name = "generation_id")
    val generationId: Long,
    @ColumnInfo(name = "entry_key")
    val entryKey: String,
    val name: String,
    val kind: String,
    @ColumnInfo(name = "group_title")
    val groupTitle: String? = null,
    val logo: String? = null,
    @ColumnInfo(name = "tvg_id")
    val tvgId: String? = null,
    @ColumnInfo(name = "stream_id")
    val streamId: String? = null,
    @ColumnInfo(name = "url_path")
    val urlPath: String? = null,
    val ext: String? = null,
    @ColumnInfo(name = "sort_index")
    val sortIndex: Int,
    @ColumnInfo(name = "added_at")
    val addedAt: Long? = null,
    val year: String? = null,
    val genre: String? = null,
    val rating: String? = null,
    val plot: String? = null,
    @ColumnInfo(name = "poster_url")
    val posterUrl: String? = null,
)

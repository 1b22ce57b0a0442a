/*
 * Binds a GenerationEntity to an INSERT OR ABORT into generations. An id of 0 turns into NULL
 * through nullif, so SQLite assigns a new id; a nonzero id is used as given and aborts if taken. A
 * null finishedAt binds as SQL NULL.
 */
package io.elsatia.player.data.db

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

class GenerationEntityInsertAdapter : EntityInsertAdapter<GenerationEntity>() {
  protected override fun createQuery(): String = "INSERT OR ABORT INTO `generations` (`id`,`playlist_id`,`playlist_version`,`state`,`started_at`,`finished_at`,`entry_count`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: GenerationEntity) {
    statement.bindLong(1, entity.id)
    statement.bindText(2, entity.playlistId)
    statement.bindLong(3, entity.playlistVersion.toLong())
    statement.bindText(4, entity.state)
    statement.bindLong(5, entity.startedAt)
    val _tmpFinishedAt: Long? = entity.finishedAt
    if (_tmpFinishedAt == null) {
      statement.bindNull(6)
    } else {
      statement.bindLong(6, _tmpFinishedAt)
    }
    statement.bindLong(7, entity.entryCount.toLong())
  }
}

/*
 * Reads and writes rows of the generations table. Inserting a row returns its new id. setzeZustand
 * later sets its state, finish time and entry count in one statement. nach and aktive read rows
 * back through one shared row reader, and aktive and anzahl look only at rows whose state is
 * 'aktiv'. aktiviere runs the interface's own body inside a transaction, so its steps take effect
 * together or not at all.
 */
package io.elsatia.player.data.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * Room DAO for the generations table; every call goes through performSuspending on __db.
 */
class GenerationDao_Impl(
  __db: RoomDatabase,
) : GenerationDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfGenerationEntity: EntityInsertAdapter<GenerationEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfGenerationEntity = GenerationEntityInsertAdapter()
  }

  /**
   * Returns the new row id; an id that already exists aborts the insert.
   */
  public override suspend fun einfuegen(generation: GenerationEntity): Long = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfGenerationEntity.insertAndReturnId(_connection, generation)
  }

  /**
   * All three fields are written at once; an id with no row updates nothing and raises no error.
   */
  public override suspend fun setzeZustand(id: Long, state: String, zeitpunkt: Long, anzahl: Int) {
    val _sql: String = "UPDATE generations SET state = ?, finished_at = ?, entry_count = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, state)
        _stmt.bindLong(2, zeitpunkt)
        _stmt.bindLong(3, anzahl.toLong())
        _stmt.bindLong(4, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts the rows in state 'aktiv'; the 0 branch is a fallback, since COUNT(*) always returns
   * one row.
   */
  public override suspend fun anzahl(): Int {
    val _sql: String = "SELECT COUNT(*) FROM generations WHERE state = 'aktiv'"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        if (_stmt.step()) _stmt.getLong(0).toInt() else 0
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The row with that id, or null when there is none.
   */
  public override suspend fun nach(id: Long): GenerationEntity? {
    val _sql: String = "SELECT * FROM generations WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, id)
        readGeneration(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun aktive(): GenerationEntity? {
    // Returns one row in state 'aktiv', or null when no row is active.
    val _sql: String = "SELECT * FROM generations WHERE state = 'aktiv' LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        readGeneration(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every generation row except behalten; with no row of that id, the table ends up empty.
   */
  public override suspend fun loescheAndere(behalten: Long) {
    val _sql: String = "DELETE FROM generations WHERE id != ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, behalten)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The interface's body runs inside one transaction, as its @Transaction asks.
   */
  public override suspend fun aktiviere(
    id: Long,
    zeitpunkt: Long,
    anzahl: Int,
  ): Unit = performInTransactionSuspending(__db) {
    // The qualified super call runs the interface's default body; if it throws, the transaction is
    // rolled back.
    super@GenerationDao_Impl.aktiviere(id, zeitpunkt, anzahl)
  }

  /** Reads the first row, or null when there is none. */
  private fun readGeneration(_stmt: SQLiteStatement): GenerationEntity? {
    // The column indexes are resolved before stepping, so a missing column throws even when the
    // result has no rows.
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfPlaylistId: Int = getColumnIndexOrThrow(_stmt, "playlist_id")
    val _columnIndexOfPlaylistVersion: Int = getColumnIndexOrThrow(_stmt, "playlist_version")
    val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
    val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "started_at")
    val _columnIndexOfFinishedAt: Int = getColumnIndexOrThrow(_stmt, "finished_at")
    val _columnIndexOfEntryCount: Int = getColumnIndexOrThrow(_stmt, "entry_count")
    // Steps only once, so any rows after the first are ignored.
    if (!_stmt.step()) return null
    return GenerationEntity(
      _stmt.getLong(_columnIndexOfId),
      _stmt.getText(_columnIndexOfPlaylistId),
      _stmt.getLong(_columnIndexOfPlaylistVersion).toInt(),
      _stmt.getText(_columnIndexOfState),
      _stmt.getLong(_columnIndexOfStartedAt),
      if (_stmt.isNull(_columnIndexOfFinishedAt)) null else _stmt.getLong(_columnIndexOfFinishedAt),
      _stmt.getLong(_columnIndexOfEntryCount).toInt(),
    )
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

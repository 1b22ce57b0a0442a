/*
 * Implements FavoriteDao directly against a RoomDatabase. Writes go through one
 * EntityInsertAdapter, built in init, that binds a FavoriteEntity to an INSERT OR REPLACE
 * statement; reads and deletes prepare their SQL on each call. Each method runs its work inside
 * performSuspending, whose flags make the reads read-only and run setzen and entfernen in a
 * transaction. Each prepared statement is closed in a finally block, even when a step throws.
 * Booleans are stored as 1 or 0, and every reader treats any nonzero value as true.
 */
package io.elsatia.player.data.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

class FavoriteDao_Impl(
  __db: RoomDatabase,
) : FavoriteDao {
  private val __db: RoomDatabase

  /**
   * entry_key is the table's only primary key, so saving a favorite with a known key replaces the
   * whole row, whatever its kind, including added_at and thus its place in alle's order.
   */
  private val __insertAdapterOfFavoriteEntity: EntityInsertAdapter<FavoriteEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfFavoriteEntity = object : EntityInsertAdapter<FavoriteEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `favorites` (`entry_key`,`kind`,`name`,`logo`,`ext`,`is_watchlist`,`added_at`) VALUES (?,?,?,?,?,?,?)"

      // Indices 1 to 7 follow the column list in createQuery; a null logo or ext is bound as SQL
      // NULL rather than text.
      protected override fun bind(statement: SQLiteStatement, entity: FavoriteEntity) {
        statement.bindText(1, entity.entryKey)
        statement.bindText(2, entity.kind)
        statement.bindText(3, entity.name)
        val _tmpLogo: String? = entity.logo
        if (_tmpLogo == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpLogo)
        }
        val _tmpExt: String? = entity.ext
        if (_tmpExt == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpExt)
        }
        val _tmp: Int = if (entity.isWatchlist) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        statement.bindLong(7, entity.addedAt)
      }
    }
  }

  public override suspend fun setzen(favorit: FavoriteEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfFavoriteEntity.insert(_connection, favorit)
  }

  /**
   * Returns favorites when merkliste is false and watchlist rows when true, newest added_at first;
   * it is an empty list when nothing matches.
   */
  public override suspend fun alle(merkliste: Boolean): List<FavoriteEntity> {
    val _sql: String = "SELECT * FROM favorites WHERE is_watchlist = ? ORDER BY added_at DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _tmp: Int = if (merkliste) 1 else 0
        _stmt.bindLong(1, _tmp.toLong())
        // Indices are looked up by name, so the column order of SELECT * does not matter, but a
        // missing column throws before any row is read.
        val _columnIndexOfEntryKey: Int = getColumnIndexOrThrow(_stmt, "entry_key")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfLogo: Int = getColumnIndexOrThrow(_stmt, "logo")
        val _columnIndexOfExt: Int = getColumnIndexOrThrow(_stmt, "ext")
        val _columnIndexOfIsWatchlist: Int = getColumnIndexOrThrow(_stmt, "is_watchlist")
        val _columnIndexOfAddedAt: Int = getColumnIndexOrThrow(_stmt, "added_at")
        val _result: MutableList<FavoriteEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: FavoriteEntity
          val _tmpEntryKey: String
          _tmpEntryKey = _stmt.getText(_columnIndexOfEntryKey)
          val _tmpKind: String
          _tmpKind = _stmt.getText(_columnIndexOfKind)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpLogo: String?
          if (_stmt.isNull(_columnIndexOfLogo)) {
            _tmpLogo = null
          } else {
            _tmpLogo = _stmt.getText(_columnIndexOfLogo)
          }
          val _tmpExt: String?
          if (_stmt.isNull(_columnIndexOfExt)) {
            _tmpExt = null
          } else {
            _tmpExt = _stmt.getText(_columnIndexOfExt)
          }
          val _tmpIsWatchlist: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsWatchlist).toInt()
          _tmpIsWatchlist = _tmp_1 != 0
          val _tmpAddedAt: Long
          _tmpAddedAt = _stmt.getLong(_columnIndexOfAddedAt)
          _item = FavoriteEntity(_tmpEntryKey,_tmpKind,_tmpName,_tmpLogo,_tmpExt,_tmpIsWatchlist,_tmpAddedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Requires both key and kind to match, so a row stored under the same key with another kind
   * yields false.
   */
  public override suspend fun istGesetzt(key: String, kind: String): Boolean {
    val _sql: String = "SELECT EXISTS(SELECT 1 FROM favorites WHERE entry_key = ? AND kind = ?)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, key)
        _stmt.bindText(2, kind)
        val _result: Boolean
        // EXISTS yields exactly one row holding 0 or 1, so the false branch is only a guard.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp != 0
        } else {
          _result = false
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun anzahl(): Int {
    // Counts favorites only; rows with is_watchlist = 1 are left out.
    val _sql: String = "SELECT COUNT(*) FROM favorites WHERE is_watchlist = 0"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          _result = _stmt.getLong(0).toInt()
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes nothing, without error, when key and kind match no row.
   */
  public override suspend fun entfernen(key: String, kind: String): Unit {
    val _sql: String = "DELETE FROM favorites WHERE entry_key = ? AND kind = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, key)
        _stmt.bindText(2, kind)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No type converters are listed, since every column maps to text or an integer.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

/*
 * Stores and reads rows of the watch_history table through a RoomDatabase, turning each row into a
 * WatchHistoryEntity and back. Writes go through one shared insert adapter, whose INSERT OR
 * REPLACE statement binds the eight entity fields by position. Each read prepares its own SQL,
 * binds its arguments from index 1, looks up column positions by name and builds entities row by
 * row. All five query methods suspend and run inside performSuspending: reads are flagged
 * read-only, and writes run in a transaction. Every statement these methods prepare themselves is
 * closed in a finally block, so it is released even when binding, stepping or mapping throws.
 */
package io.elsatia.player.data.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress(
    "NAME_SHADOWING",
    "UNCHECKED_CAST",
    "DEPRECATION",
    "REDUNDANT_PROJECTION",
    "REMOVAL"
)
/**
 * Implements WatchHistoryDao against the given database. The constructor only stores the database
 * and builds the insert adapter, so no SQL runs until a method is called.
 */
public class WatchHistoryDao_Impl(
    __db: RoomDatabase,
) : WatchHistoryDao {
    /**
     * Source of the connections that performSuspending hands to each method's block; it is
     * assigned once in init.
     */
    private val __db: RoomDatabase

    /**
     * Reused by every vermerken call; it holds the INSERT text and the binding of entity fields to
     * placeholders.
     */
    private val __insertAdapterOfWatchHistoryEntity: EntityInsertAdapter<WatchHistoryEntity>
    init {
        this.__db = __db
        this.__insertAdapterOfWatchHistoryEntity = object : EntityInsertAdapter<WatchHistoryEntity>() {
            // Because entry_key is the primary key, OR REPLACE turns a second insert with the same
            // key into a full overwrite. Saving key "a" with kind "x" and then key "a" with kind
            // "y" leaves one row, of kind "y", holding only the second call's values.
            protected override fun createQuery(): String = "INSERT OR REPLACE INTO `watch_history` (`entry_key`,`kind`,`name`,`logo`,`ext`,`watched_at`,`position_seconds`,`duration_seconds`) VALUES (?,?,?,?,?,?,?,?)"

            // Placeholder positions 1 to 8 follow the column list in createQuery, so adding or
            // reordering a column means changing both together.
            protected override fun bind(statement: SQLiteStatement, entity: WatchHistoryEntity) {
                statement.bindText(1, entity.entryKey)
                statement.bindText(2, entity.kind)
                statement.bindText(3, entity.name)
                // Nullable fields bind SQL NULL explicitly rather than text, so the column reads
                // back as null in letzte and nach; ext and both second fields follow the same
                // pattern.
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
                // The non-null watchedAt is bound as a 64-bit integer; letzte sorts on this column
                // in descending order, so rows with larger values come first.
                statement.bindLong(6, entity.watchedAt)
                val _tmpPositionSeconds: Double? = entity.positionSeconds
                if (_tmpPositionSeconds == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindDouble(7, _tmpPositionSeconds)
                }
                val _tmpDurationSeconds: Double? = entity.durationSeconds
                if (_tmpDurationSeconds == null) {
                    statement.bindNull(8)
                } else {
                    statement.bindDouble(8, _tmpDurationSeconds)
                }
            }
        }
    }

    /**
     * Writable, transactional call that inserts or replaces exactly the given row through the
     * shared adapter.
     */
    public override suspend fun vermerken(eintrag: WatchHistoryEntity): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfWatchHistoryEntity.insert(_connection, eintrag)
    }

    /**
     * Returns at most limit rows of the given kind, largest watched_at first, or an empty list
     * when none match. For stored values 10, 40, 30, 20 and limit 3, the result holds 40, 30, 20.
     * Rows with equal watched_at have no defined order. In SQLite a limit of 0 yields an empty
     * list, and a negative limit removes the bound.
     */
    public override suspend fun letzte(kind: String, limit: Int): List<WatchHistoryEntity> {
        val _sql: String = "SELECT * FROM watch_history WHERE kind = ? ORDER BY watched_at DESC LIMIT ?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, kind)
                _argIndex = 2
                _stmt.bindLong(_argIndex, limit.toLong())
                // Positions are looked up by name, so the mapping does not depend on the column
                // order SELECT * produces; a missing column throws before any row is read.
                val _columnIndexOfEntryKey: Int = getColumnIndexOrThrow(_stmt, "entry_key")
                val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfLogo: Int = getColumnIndexOrThrow(_stmt, "logo")
                val _columnIndexOfExt: Int = getColumnIndexOrThrow(_stmt, "ext")
                val _columnIndexOfWatchedAt: Int = getColumnIndexOrThrow(_stmt, "watched_at")
                val _columnIndexOfPositionSeconds: Int = getColumnIndexOrThrow(_stmt, "position_seconds")
                val _columnIndexOfDurationSeconds: Int = getColumnIndexOrThrow(_stmt, "duration_seconds")
                val _result: MutableList<WatchHistoryEntity> = mutableListOf()
                // Each step moves to the next result row, and the loop ends when step returns
                // false after the last one.
                while (_stmt.step()) {
                    val _item: WatchHistoryEntity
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
                    val _tmpWatchedAt: Long
                    _tmpWatchedAt = _stmt.getLong(_columnIndexOfWatchedAt)
                    val _tmpPositionSeconds: Double?
                    if (_stmt.isNull(_columnIndexOfPositionSeconds)) {
                        _tmpPositionSeconds = null
                    } else {
                        _tmpPositionSeconds = _stmt.getDouble(_columnIndexOfPositionSeconds)
                    }
                    val _tmpDurationSeconds: Double?
                    if (_stmt.isNull(_columnIndexOfDurationSeconds)) {
                        _tmpDurationSeconds = null
                    } else {
                        _tmpDurationSeconds = _stmt.getDouble(_columnIndexOfDurationSeconds)
                    }
                    // The arguments are positional and must follow the parameter order in
                    // WatchHistoryEntity's declaration.
                    _item = WatchHistoryEntity(_tmpEntryKey,_tmpKind,_tmpName,_tmpLogo,_tmpExt,_tmpWatchedAt,_tmpPositionSeconds,_tmpDurationSeconds)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Looks up one row by key and kind. Since entry_key alone is the primary key, at most one row
     * exists per key, and the kind condition makes this return null when that row was stored under
     * another kind.
     */
    public override suspend fun nach(key: String, kind: String): WatchHistoryEntity? {
        val _sql: String = "SELECT * FROM watch_history WHERE entry_key = ? AND kind = ? LIMIT 1"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, key)
                _argIndex = 2
                _stmt.bindText(_argIndex, kind)
                val _columnIndexOfEntryKey: Int = getColumnIndexOrThrow(_stmt, "entry_key")
                val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfLogo: Int = getColumnIndexOrThrow(_stmt, "logo")
                val _columnIndexOfExt: Int = getColumnIndexOrThrow(_stmt, "ext")
                val _columnIndexOfWatchedAt: Int = getColumnIndexOrThrow(_stmt, "watched_at")
                val _columnIndexOfPositionSeconds: Int = getColumnIndexOrThrow(_stmt, "position_seconds")
                val _columnIndexOfDurationSeconds: Int = getColumnIndexOrThrow(_stmt, "duration_seconds")
                val _result: WatchHistoryEntity?
                if (_stmt.step()) {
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
                    val _tmpWatchedAt: Long
                    _tmpWatchedAt = _stmt.getLong(_columnIndexOfWatchedAt)
                    val _tmpPositionSeconds: Double?
                    if (_stmt.isNull(_columnIndexOfPositionSeconds)) {
                        _tmpPositionSeconds = null
                    } else {
                        _tmpPositionSeconds = _stmt.getDouble(_columnIndexOfPositionSeconds)
                    }
                    val _tmpDurationSeconds: Double?
                    if (_stmt.isNull(_columnIndexOfDurationSeconds)) {
                        _tmpDurationSeconds = null
                    } else {
                        _tmpDurationSeconds = _stmt.getDouble(_columnIndexOfDurationSeconds)
                    }
                    _result = WatchHistoryEntity(_tmpEntryKey,_tmpKind,_tmpName,_tmpLogo,_tmpExt,_tmpWatchedAt,_tmpPositionSeconds,_tmpDurationSeconds)
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Counts the rows of the given kind. COUNT(*) returns one row even when nothing matches, and
     * that row holds 0.
     */
    public override suspend fun anzahl(kind: String): Int {
        val _sql: String = "SELECT COUNT(*) FROM watch_history WHERE kind = ?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, kind)
                val _result: Int
                // The else branch keeps the result defined, as 0, if no row comes back.
                if (_stmt.step()) {
                    val _tmp: Int
                    // SQLite reads the count as a 64-bit integer, which is narrowed here to Int to
                    // match the return type.
                    _tmp = _stmt.getLong(0).toInt()
                    _result = _tmp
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
     * Deletes every row of the given kind inside a write transaction. Rows of other kinds stay,
     * and a kind with no rows deletes nothing and raises no error.
     */
    public override suspend fun loescheBereich(kind: String): Unit {
        val _sql: String = "DELETE FROM watch_history WHERE kind = ?"
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, kind)
                // A DELETE yields no result rows, so a single step executes it, and its return
                // value is not used.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    public companion object {
        /**
         * Reports the type converters this DAO needs. The list is empty because every column maps
         * straight to a String, Long or Double field.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}

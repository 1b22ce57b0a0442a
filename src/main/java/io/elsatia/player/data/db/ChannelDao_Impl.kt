/*
 * Stores and reads playlist entries in the channels table, where each row carries a generation id
 * that every query filters on. This lets the rows of one import be read on their own and deleted
 * in bulk. Writes go through a single INSERT OR REPLACE adapter. Row reads share a helper that
 * binds arguments through a lambda and maps every column to ChannelEntity, while counts, category
 * names and deletes prepare their own statements. Each method closes its statement in a finally
 * block, and reads run read-only while writes run in a write transaction.
 */
package io.elsatia.player.data.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * Room DAO for the channels table; every call goes through performSuspending on __db.
 */
class ChannelDao_Impl(
  __db: RoomDatabase,
) : ChannelDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfChannelEntity: EntityInsertAdapter<ChannelEntity>
  init {
    this.__db = __db
    // The adapter is built once per DAO and reused for every insert.
    this.__insertAdapterOfChannelEntity = object : EntityInsertAdapter<ChannelEntity>() {
      // nullif(?, 0) lets SQLite assign the id of a new row.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `channels` (`id`,`generation_id`,`entry_key`,`name`,`kind`,`group_title`,`logo`,`tvg_id`,`stream_id`,`url_path`,`ext`,`sort_index`,`added_at`,`year`,`genre`,`rating`,`plot`,`poster_url`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // The bind positions must match the column list in createQuery, from 1 for id to 18 for
      // poster_url; nullable text goes through bindTextOrNull.
      protected override fun bind(statement: SQLiteStatement, entity: ChannelEntity) {
        // For example, id 0 is turned into NULL by nullif, so the row gets a fresh id. A non-zero
        // id such as 42 is written as is, and OR REPLACE removes any row it conflicts with.
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.generationId)
        statement.bindText(3, entity.entryKey)
        statement.bindText(4, entity.name)
        statement.bindText(5, entity.kind)
        bindTextOrNull(statement, 6, entity.groupTitle)
        bindTextOrNull(statement, 7, entity.logo)
        bindTextOrNull(statement, 8, entity.tvgId)
        bindTextOrNull(statement, 9, entity.streamId)
        bindTextOrNull(statement, 10, entity.urlPath)
        bindTextOrNull(statement, 11, entity.ext)
        // sort_index is stored as an integer column, so the Int is widened to Long.
        statement.bindLong(12, entity.sortIndex.toLong())
        // A null addedAt becomes SQL NULL; the query helper reads it back as null.
        val _tmpAddedAt: Long? = entity.addedAt
        if (_tmpAddedAt == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpAddedAt)
        }
        bindTextOrNull(statement, 14, entity.year)
        bindTextOrNull(statement, 15, entity.genre)
        bindTextOrNull(statement, 16, entity.rating)
        bindTextOrNull(statement, 17, entity.plot)
        bindTextOrNull(statement, 18, entity.posterUrl)
      }
    }
  }

  /**
   * Writes the whole page in one transaction.
   */
  public override suspend fun einfuegen(channels: List<ChannelEntity>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfChannelEntity.insert(_connection, channels)
  }

  /**
   * Counts the rows of one generation; a generation without rows gives 0.
   */
  public override suspend fun anzahl(generationId: Long): Int {
    val _sql: String = "SELECT COUNT(*) FROM channels WHERE generation_id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, generationId)
        // COUNT(*) always yields exactly one row, so the 0 branch is only a fallback.
        if (_stmt.step()) _stmt.getLong(0).toInt() else 0
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Entries of one kind in one group, in sort_index order. A NULL group_title never satisfies =,
   * so entries without a group come from ohneKategorie instead.
   */
  public override suspend fun inKategorie(generationId: Long, kind: String, gruppe: String): List<ChannelEntity> =
      query("SELECT * FROM channels WHERE generation_id = ? AND kind = ? AND group_title = ? ORDER BY sort_index") {
        bindLong(1, generationId)
        bindText(2, kind)
        bindText(3, gruppe)
      }

  /**
   * Entries of one kind whose group_title is NULL, in sort_index order.
   */
  public override suspend fun ohneKategorie(generationId: Long, kind: String): List<ChannelEntity> =
      query("SELECT * FROM channels WHERE generation_id = ? AND kind = ? AND group_title IS NULL ORDER BY sort_index") {
        bindLong(1, generationId)
        bindText(2, kind)
      }

  /**
   * The first entry with that key in the generation, or null when none matches.
   */
  public override suspend fun nachKey(generationId: Long, key: String): ChannelEntity? =
      query("SELECT * FROM channels WHERE generation_id = ? AND entry_key = ? LIMIT 1") {
        bindLong(1, generationId)
        bindText(2, key)
      }.firstOrNull()

  /**
   * Pages through one kind in sort_index order; for example, limit 20 with offset 40 returns rows
   * 41 to 60.
   */
  public override suspend fun seite(generationId: Long, kind: String, limit: Int, offset: Int): List<ChannelEntity> =
      query("SELECT * FROM channels WHERE generation_id = ? AND kind = ? ORDER BY sort_index LIMIT ? OFFSET ?") {
        bindLong(1, generationId)
        bindText(2, kind)
        bindLong(3, limit.toLong())
        bindLong(4, offset.toLong())
      }

  /**
   * Substring search on name across all kinds: the text "sport" matches "Eurosport 1". SQLite's
   * LIKE ignores case for ASCII letters, and a % or _ inside the text still acts as a wildcard.
   */
  public override suspend fun suche(generationId: Long, text: String, limit: Int): List<ChannelEntity> =
      query("SELECT * FROM channels WHERE generation_id = ? AND name LIKE '%' || ? || '%' ORDER BY sort_index LIMIT ?") {
        bindLong(1, generationId)
        bindText(2, text)
        bindLong(3, limit.toLong())
      }

  public override suspend fun kategorien(generationId: Long, kind: String): List<String> {
    // Distinct non-null group names of one kind, sorted by SQLite's default binary collation,
    // which places uppercase letters before lowercase.
    val _sql: String = "SELECT DISTINCT group_title FROM channels WHERE generation_id = ? AND kind = ? AND group_title IS NOT NULL ORDER BY group_title"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, generationId)
        _stmt.bindText(2, kind)
        val _result: MutableList<String> = mutableListOf()
        // Each step yields one group name until the result rows run out.
        while (_stmt.step()) {
          _result.add(_stmt.getText(0))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Keeps only the rows of generation behalten and deletes the rows of all others.
   */
  public override suspend fun loescheAndereGenerationen(behalten: Long): Unit =
      execute("DELETE FROM channels WHERE generation_id != ?", behalten)

  /**
   * Deletes every row of the given generation and leaves the other generations as they are.
   */
  public override suspend fun loescheGeneration(generationId: Long): Unit =
      execute("DELETE FROM channels WHERE generation_id = ?", generationId)

  /**
   * Shared runner for the two deletes: it binds the single generation id and runs in write mode
   * inside a transaction.
   */
  private suspend fun execute(_sql: String, generationId: Long): Unit = performSuspending(__db, false,
      true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.bindLong(1, generationId)
      // One step runs the DELETE; it returns no rows.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /** Runs a read-only SELECT * and maps every row; [bind] sets the arguments. */
  private suspend fun query(_sql: String, bind: SQLiteStatement.() -> Unit): List<ChannelEntity> =
      performSuspending(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // The lambda runs with the statement as its receiver, so the callers' bindLong and bindText
      // calls act on it.
      _stmt.bind()
      // Columns are found by name in the SELECT * result, so the table's column order does not
      // matter, and a missing column throws.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfGenerationId: Int = getColumnIndexOrThrow(_stmt, "generation_id")
      val _columnIndexOfEntryKey: Int = getColumnIndexOrThrow(_stmt, "entry_key")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
      val _columnIndexOfGroupTitle: Int = getColumnIndexOrThrow(_stmt, "group_title")
      val _columnIndexOfLogo: Int = getColumnIndexOrThrow(_stmt, "logo")
      val _columnIndexOfTvgId: Int = getColumnIndexOrThrow(_stmt, "tvg_id")
      val _columnIndexOfStreamId: Int = getColumnIndexOrThrow(_stmt, "stream_id")
      val _columnIndexOfUrlPath: Int = getColumnIndexOrThrow(_stmt, "url_path")
      val _columnIndexOfExt: Int = getColumnIndexOrThrow(_stmt, "ext")
      val _columnIndexOfSortIndex: Int = getColumnIndexOrThrow(_stmt, "sort_index")
      val _columnIndexOfAddedAt: Int = getColumnIndexOrThrow(_stmt, "added_at")
      val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
      val _columnIndexOfGenre: Int = getColumnIndexOrThrow(_stmt, "genre")
      val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
      val _columnIndexOfPlot: Int = getColumnIndexOrThrow(_stmt, "plot")
      val _columnIndexOfPosterUrl: Int = getColumnIndexOrThrow(_stmt, "poster_url")
      // Null-aware read for the nullable text columns; the non-null columns use getText directly.
      fun text(index: Int): String? = if (_stmt.isNull(index)) null else _stmt.getText(index)
      val _result: MutableList<ChannelEntity> = mutableListOf()
      while (_stmt.step()) {
        // The arguments follow ChannelEntity's constructor order; a column moved here would
        // silently land in the wrong field.
        _result.add(ChannelEntity(
          _stmt.getLong(_columnIndexOfId),
          _stmt.getLong(_columnIndexOfGenerationId),
          _stmt.getText(_columnIndexOfEntryKey),
          _stmt.getText(_columnIndexOfName),
          _stmt.getText(_columnIndexOfKind),
          text(_columnIndexOfGroupTitle),
          text(_columnIndexOfLogo),
          text(_columnIndexOfTvgId),
          text(_columnIndexOfStreamId),
          text(_columnIndexOfUrlPath),
          text(_columnIndexOfExt),
          _stmt.getLong(_columnIndexOfSortIndex).toInt(),
          if (_stmt.isNull(_columnIndexOfAddedAt)) null else _stmt.getLong(_columnIndexOfAddedAt),
          text(_columnIndexOfYear),
          text(_columnIndexOfGenre),
          text(_columnIndexOfRating),
          text(_columnIndexOfPlot),
          text(_columnIndexOfPosterUrl),
        ))
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Writes SQL NULL for a null value and text otherwise.
   */
  private fun bindTextOrNull(statement: SQLiteStatement, index: Int, value: String?) {
    if (value == null) statement.bindNull(index) else statement.bindText(index, value)
  }

  public companion object {
    /**
     * Returns an empty list, as every column maps directly to Long, Int or String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

/*
 * Builds and checks the SQLite schema behind ElsaTiaDatabase and hands out its four DAOs. When a
 * connection opens, the delegate from createOpenDelegate does one of two things. It either creates
 * the tables generations, channels, favorites and watch_history plus the room_master_table
 * identity row, or it validates the existing tables against column, key and index descriptions. It
 * then starts invalidation tracking on that connection. The invalidation tracker and
 * clearAllTables both work on the same four table names, and each DAO is built lazily with this
 * database instance.
 */
package io.elsatia.player.data.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

@Suppress("ktlint:standard:max-line-length", "ktlint:standard:property-naming", "LocalVariableName")
public class ElsaTiaDatabase_Impl : ElsaTiaDatabase() {
    /**
     * Each DAO is wrapped in a Kotlin lazy delegate, so the object is built on the first accessor
     * call and reused afterwards. Lazy's default synchronized mode means that concurrent first
     * calls still create only one instance.
     */
    private val _generationDao: Lazy<GenerationDao> = lazy {
        GenerationDao_Impl(this)
    }

    private val _channelDao: Lazy<ChannelDao> = lazy {
        ChannelDao_Impl(this)
    }

    private val _favoriteDao: Lazy<FavoriteDao> = lazy {
        FavoriteDao_Impl(this)
    }

    private val _watchHistoryDao: Lazy<WatchHistoryDao> = lazy {
        WatchHistoryDao_Impl(this)
    }

    /**
     * Returns a new delegate on each call, carrying schema version 1 and two hash strings. Room
     * invokes its callbacks below to create, migrate or validate the tables when a connection is
     * opened.
     */
    override fun createOpenDelegate(): RoomOpenDelegate {
        val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "417bdd426ac9f77bea5df89f79c4f8e5", "90c412682916f8959ecf9607834dfea2") {
            public override fun createAllTables(connection: SQLiteConnection) {
                // id is an AUTOINCREMENT key, so SQLite does not reuse the ids of deleted rows.
                // finished_at is the only nullable column in this table.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `generations` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `playlist_id` TEXT NOT NULL, `playlist_version` INTEGER NOT NULL, `state` TEXT NOT NULL, `started_at` INTEGER NOT NULL, `finished_at` INTEGER, `entry_count` INTEGER NOT NULL)")
                // generation_id is a plain NOT NULL integer with no REFERENCES clause, so its link
                // to generations is held only by the values written into it. sort_index is
                // required, while most descriptive columns such as year, genre and plot are
                // nullable text.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `channels` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `generation_id` INTEGER NOT NULL, `entry_key` TEXT NOT NULL, `name` TEXT NOT NULL, `kind` TEXT NOT NULL, `group_title` TEXT, `logo` TEXT, `tvg_id` TEXT, `stream_id` TEXT, `url_path` TEXT, `ext` TEXT, `sort_index` INTEGER NOT NULL, `added_at` INTEGER, `year` TEXT, `genre` TEXT, `rating` TEXT, `plot` TEXT, `poster_url` TEXT)")
                // All three indexes lead with generation_id. This one serves lookups by generation
                // alone, and the two composites below also narrow by kind or by group_title within
                // a generation.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_channels_generation_id` ON `channels` (`generation_id`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_channels_generation_id_kind` ON `channels` (`generation_id`, `kind`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_channels_generation_id_group_title` ON `channels` (`generation_id`, `group_title`)")
                // The composite primary key (entry_key, kind) allows the same entry_key once per
                // kind. is_watchlist is stored as INTEGER and holds the Boolean that FavoriteDao
                // compares against.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `favorites` (`entry_key` TEXT NOT NULL, `kind` TEXT NOT NULL, `name` TEXT NOT NULL, `logo` TEXT, `ext` TEXT, `is_watchlist` INTEGER NOT NULL, `added_at` INTEGER NOT NULL, PRIMARY KEY(`entry_key`, `kind`))")
                // This table uses the same (entry_key, kind) key, so there is at most one history
                // row per item. position_seconds and duration_seconds are nullable REAL values.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `watch_history` (`entry_key` TEXT NOT NULL, `kind` TEXT NOT NULL, `name` TEXT NOT NULL, `logo` TEXT, `ext` TEXT, `watched_at` INTEGER NOT NULL, `position_seconds` REAL, `duration_seconds` REAL, PRIMARY KEY(`entry_key`, `kind`))")
                // room_master_table holds one row with id 42, whose identity_hash equals the first
                // hash string passed to the delegate above. INSERT OR REPLACE overwrites that row
                // instead of adding a second one.
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '417bdd426ac9f77bea5df89f79c4f8e5')")
            }

            // Drops only the four entity tables; room_master_table is not touched here.
            public override fun dropAllTables(connection: SQLiteConnection) {
                connection.execSQL("DROP TABLE IF EXISTS `generations`")
                connection.execSQL("DROP TABLE IF EXISTS `channels`")
                connection.execSQL("DROP TABLE IF EXISTS `favorites`")
                connection.execSQL("DROP TABLE IF EXISTS `watch_history`")
            }

            public override fun onCreate(connection: SQLiteConnection) {
            }

            public override fun onOpen(connection: SQLiteConnection) {
                // Starts invalidation tracking once the connection is open, so observers of the
                // four tables listed in createInvalidationTracker get change notifications.
                internalInitInvalidationTracker(connection)
            }

            // Removes FTS sync triggers before migrations run. This schema itself declares no FTS
            // tables, and the shadow-table map in createInvalidationTracker is empty.
            public override fun onPreMigrate(connection: SQLiteConnection): Unit = dropFtsSyncTriggers(connection)

            public override fun onPostMigrate(connection: SQLiteConnection) {
            }

            // Builds the expected shape of each table and compares it with what read finds on the
            // connection, in the order generations, channels, favorites, watch_history. The first
            // mismatch returns a failed result naming the entity class with both descriptions, and
            // later tables are not checked.
            public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
                val _columnsGenerations: MutableMap<String, TableInfo.Column> = mutableMapOf()
                // Column arguments are name, SQL type, not-null flag, position in the primary key
                // (0 when outside it), default value and origin. For example, id is key position
                // 1, and finished_at has false because its column allows NULL.
                _columnsGenerations.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsGenerations.put("playlist_id", TableInfo.Column("playlist_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsGenerations.put("playlist_version", TableInfo.Column("playlist_version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsGenerations.put("state", TableInfo.Column("state", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsGenerations.put("started_at", TableInfo.Column("started_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsGenerations.put("finished_at", TableInfo.Column("finished_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsGenerations.put("entry_count", TableInfo.Column("entry_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysGenerations: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesGenerations: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoGenerations: TableInfo = TableInfo("generations", _columnsGenerations, _foreignKeysGenerations, _indicesGenerations)
                val _existingGenerations: TableInfo = read(connection, "generations")
                // Any edit to a CREATE TABLE statement above that is not mirrored in these
                // descriptions makes this comparison fail when the database is opened.
                if (!_infoGenerations.equals(_existingGenerations)) {
                    return RoomOpenDelegate.ValidationResult(false, "generations(io.elsatia.player.data.db.GenerationEntity).\n" +
                            " Expected:\n" + _infoGenerations + "\n" +
                            " Found:\n" + _existingGenerations)
                }
                val _columnsChannels: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsChannels.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsChannels.put("generation_id", TableInfo.Column("generation_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsChannels.put("entry_key", TableInfo.Column("entry_key", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsChannels.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsChannels.put("kind", TableInfo.Column("kind", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsChannels.put("group_title", TableInfo.Column("group_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsChannels.put("logo", TableInfo.Column("logo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsChannels.put("tvg_id", TableInfo.Column("tvg_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsChannels.put("stream_id", TableInfo.Column("stream_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsChannels.put("url_path", TableInfo.Column("url_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsChannels.put("ext", TableInfo.Column("ext", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsChannels.put("sort_index", TableInfo.Column("sort_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsChannels.put("added_at", TableInfo.Column("added_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsChannels.put("year", TableInfo.Column("year", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsChannels.put("genre", TableInfo.Column("genre", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsChannels.put("rating", TableInfo.Column("rating", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsChannels.put("plot", TableInfo.Column("plot", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsChannels.put("poster_url", TableInfo.Column("poster_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysChannels: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesChannels: MutableSet<TableInfo.Index> = mutableSetOf()
                // Each entry must match its CREATE INDEX statement by name, non-unique flag,
                // column order and ASC ordering, or the channels check fails.
                _indicesChannels.add(TableInfo.Index("index_channels_generation_id", false, listOf("generation_id"), listOf("ASC")))
                _indicesChannels.add(TableInfo.Index("index_channels_generation_id_kind", false, listOf("generation_id", "kind"), listOf("ASC", "ASC")))
                _indicesChannels.add(TableInfo.Index("index_channels_generation_id_group_title", false, listOf("generation_id", "group_title"),
                        listOf("ASC", "ASC")))
                val _infoChannels: TableInfo = TableInfo("channels", _columnsChannels, _foreignKeysChannels, _indicesChannels)
                val _existingChannels: TableInfo = read(connection, "channels")
                if (!_infoChannels.equals(_existingChannels)) {
                    return RoomOpenDelegate.ValidationResult(false, "channels(io.elsatia.player.data.db.ChannelEntity).\n" +
                            " Expected:\n" + _infoChannels + "\n" +
                            " Found:\n" + _existingChannels)
                }
                val _columnsFavorites: MutableMap<String, TableInfo.Column> = mutableMapOf()
                // The composite key is described by positions 1 and 2, entry_key first and kind
                // second, matching PRIMARY KEY(`entry_key`, `kind`).
                _columnsFavorites.put("entry_key", TableInfo.Column("entry_key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsFavorites.put("kind", TableInfo.Column("kind", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsFavorites.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsFavorites.put("logo", TableInfo.Column("logo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsFavorites.put("ext", TableInfo.Column("ext", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsFavorites.put("is_watchlist", TableInfo.Column("is_watchlist", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsFavorites.put("added_at", TableInfo.Column("added_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysFavorites: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesFavorites: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoFavorites: TableInfo = TableInfo("favorites", _columnsFavorites, _foreignKeysFavorites, _indicesFavorites)
                val _existingFavorites: TableInfo = read(connection, "favorites")
                if (!_infoFavorites.equals(_existingFavorites)) {
                    return RoomOpenDelegate.ValidationResult(false, "favorites(io.elsatia.player.data.db.FavoriteEntity).\n" +
                            " Expected:\n" + _infoFavorites + "\n" +
                            " Found:\n" + _existingFavorites)
                }
                val _columnsWatchHistory: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsWatchHistory.put("entry_key", TableInfo.Column("entry_key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWatchHistory.put("kind", TableInfo.Column("kind", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWatchHistory.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWatchHistory.put("logo", TableInfo.Column("logo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWatchHistory.put("ext", TableInfo.Column("ext", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWatchHistory.put("watched_at", TableInfo.Column("watched_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWatchHistory.put("position_seconds", TableInfo.Column("position_seconds", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWatchHistory.put("duration_seconds", TableInfo.Column("duration_seconds", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysWatchHistory: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesWatchHistory: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoWatchHistory: TableInfo = TableInfo("watch_history", _columnsWatchHistory, _foreignKeysWatchHistory, _indicesWatchHistory)
                val _existingWatchHistory: TableInfo = read(connection, "watch_history")
                if (!_infoWatchHistory.equals(_existingWatchHistory)) {
                    return RoomOpenDelegate.ValidationResult(false, "watch_history(io.elsatia.player.data.db.WatchHistoryEntity).\n" +
                            " Expected:\n" + _infoWatchHistory + "\n" +
                            " Found:\n" + _existingWatchHistory)
                }
                // Reached only when all four tables matched their descriptions.
                return RoomOpenDelegate.ValidationResult(true, null)
            }
        }
        return _openDelegate
    }

    protected override fun createInvalidationTracker(): InvalidationTracker {
        val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
        val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
        // Tracks the four tables with no shadow tables and no views. A table left out of this list
        // would not notify observers when it is written.
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "generations", "channels", "favorites", "watch_history")
    }

    public override fun clearAllTables() {
        // Asks the base class to clear exactly these four tables; the false flag fits a schema in
        // which every foreign-key set above is empty.
        super.performClear(false, "generations", "channels", "favorites", "watch_history")
    }

    /**
     * Maps each DAO interface to the converter classes its implementation reports, so the base
     * class can check that those converters are supplied.
     */
    protected override fun getRequiredTypeConverterClasses(): Map<KClass<out Any>, List<KClass<out Any>>> {
        val _typeConvertersMap: MutableMap<KClass<out Any>, List<KClass<out Any>>> = mutableMapOf()
        _typeConvertersMap.put(GenerationDao::class, GenerationDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(ChannelDao::class, ChannelDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(FavoriteDao::class, FavoriteDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(WatchHistoryDao::class, WatchHistoryDao_Impl.getRequiredConverters())
        return _typeConvertersMap
    }

    /**
     * Returns an empty set, and createAutoMigrations returns an empty list, so this database has
     * no automatic migrations.
     */
    public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
        val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
        return _autoMigrationSpecsSet
    }

    public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
            List<Migration> {
        val _autoMigrations: MutableList<Migration> = mutableListOf()
        return _autoMigrations
    }

    /**
     * Each accessor reads its lazy field, so repeated calls return the same DAO instance.
     */
    public override fun generationDao(): GenerationDao = _generationDao.value

    public override fun channelDao(): ChannelDao = _channelDao.value

    public override fun favoriteDao(): FavoriteDao = _favoriteDao.value

    public override fun watchHistoryDao(): WatchHistoryDao = _watchHistoryDao.value
}

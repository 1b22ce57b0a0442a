package io.elsatia.player.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * Bump version on any entity change. exportSchema is off, so no schema file is written.
 */
@Database(
    entities = [GenerationEntity::class, ChannelEntity::class, WatchHistoryEntity::class, FavoriteEntity::class],
    version = 5,
    exportSchema = false,
)
abstract class ElsaTiaDatabase : RoomDatabase() {
    abstract fun generationDao(): GenerationDao
    abstract fun channelDao(): ChannelDao
    abstract fun watchHistoryDao(): WatchHistoryDao
    abstract fun favoriteDao(): FavoriteDao

    companion object {
        private const val NAME = "elsatia.db"

        fun erzeuge(context: Context): ElsaTiaDatabase {
            // No migrations are added, so a database from another version is dropped and created
            // anew; the playlist is imported again on the next sync.
            return Room.databaseBuilder(context, ElsaTiaDatabase::class.java, NAME)
                .fallbackToDestructiveMigration(true)
                .build()
        }
    }
}

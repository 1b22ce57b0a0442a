/*
 * Supplies the data layer's singletons to Hilt's application-wide component, so each is built once
 * and shared. One OkHttpClient feeds the API, both playlist importers and the Xtream client. One
 * database backs both importers and the browse repository. provideApi needs an ApiConfig binding
 * in the same component.
 */
package io.elsatia.player.data.di

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import io.elsatia.player.data.api.ElsaTiaApi
import io.elsatia.player.data.api.XtreamClient
import io.elsatia.player.data.browse.BrowseRepository
import io.elsatia.player.data.db.ElsaTiaDatabase
import io.elsatia.player.data.playlist.PlaylistImporter
import io.elsatia.player.data.playlist.XtreamImporter
import javax.inject.Singleton
import okhttp3.OkHttpClient

@Module
@InstallIn(SingletonComponent::class)
object DataModule {

    /**
     * Every provider below that takes an OkHttpClient receives this same instance, so they share
     * its connection pool and settings.
     */
    @Provides @Singleton
    fun provideHttpClient(): OkHttpClient = ElsaTiaApi.defaultClient()

    /**
     * baseUrl and the nullable anonKey are passed through unchanged.
     */
    @Provides @Singleton
    fun provideApi(config: ApiConfig, client: OkHttpClient): ElsaTiaApi =
        ElsaTiaApi(
            config.baseUrl,
            config.anonKey,
            client,
        )

    /**
     * The application context keeps this singleton database from holding on to any activity.
     */
    @Provides @Singleton
    fun provideDatabase(@ApplicationContext context: Context): ElsaTiaDatabase =
        ElsaTiaDatabase.erzeuge(context)

    @Provides @Singleton
    fun provideM3uImporter(db: ElsaTiaDatabase, client: OkHttpClient): PlaylistImporter =
        PlaylistImporter(db, client)

    @Provides @Singleton
    fun provideXtreamImporter(db: ElsaTiaDatabase, client: OkHttpClient): XtreamImporter =
        XtreamImporter(db, client)

    @Provides @Singleton
    fun provideXtreamClient(client: OkHttpClient): XtreamClient = XtreamClient(client)

    @Provides @Singleton
    fun provideBrowseRepository(db: ElsaTiaDatabase): BrowseRepository =
        BrowseRepository(db)
}

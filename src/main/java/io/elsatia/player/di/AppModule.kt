/*
 * Tells Hilt how to build four app-wide objects: the API config, a clock, the ContentResolver, and
 * an identifier provider built from that resolver. No provider is scoped, so each request calls it
 * again and gets a new instance.
 */
package io.elsatia.player.di

import android.content.ContentResolver
import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import io.elsatia.player.BuildConfig
import io.elsatia.player.data.di.ApiConfig
import io.elsatia.player.data.identity.AndroidIdProvider
import io.elsatia.player.domain.identity.NativeIdentifierProvider
import io.elsatia.player.metrics.ElapsedRealtimeClock
import io.elsatia.player.metrics.MonotonicClock

/** App-weite Bindungen: Server-Konfiguration, Uhr und Geraetekennung. */
@Module
@InstallIn(SingletonComponent::class)
object AppModule {
    /** The system property `elsatia.api.baseUrl` points the app at another backend, such as a local stand-in. */
    @Provides
    fun provideApiConfig(): ApiConfig =
        ApiConfig(System.getProperty("elsatia.api.baseUrl") ?: BuildConfig.API_BASE_URL, BuildConfig.API_ANON_KEY)

    @Provides
    fun provideMonotonicClock(): MonotonicClock = ElapsedRealtimeClock()

    @Provides
    fun provideContentResolver(@ApplicationContext context: Context): ContentResolver = context.contentResolver

    /**
     * Gets its ContentResolver from provideContentResolver above, so the identifier is read
     * through the application's resolver.
     */
    @Provides
    fun provideNativeIdentifierProvider(contentResolver: ContentResolver): NativeIdentifierProvider =
        AndroidIdProvider(contentResolver)
}

/*
 * Stores playback timing metrics in a Preferences DataStore and publishes them as a stream of
 * derived snapshots. Writers store a single startup time and append TTFF and zapping samples as
 * comma-separated strings, keeping only the newest 50. The snapshot flow parses those strings
 * after each change and computes the 50th and 95th percentiles along with the sample counts.
 */
package io.elsatia.player.metrics

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Singleton scope matters because DataStore does not allow two active instances on the same file
 * in one process.
 */
@Singleton
class PlaybackMetricsRepository @Inject constructor(
    @ApplicationContext context: Context
) {
    private val dataStore: DataStore<Preferences> = PreferenceDataStoreFactory.create(
        produceFile = { context.preferencesDataStoreFile("playback_metrics.preferences_pb") }
    )

    val snapshot: Flow<PlaybackMetricsSnapshot> = dataStore.data
        .catch { throwable ->
            // A read failure falls back to empty metrics; anything else propagates.
            if (throwable is IOException) {
                // Empty preferences give a null startup time and empty sample lists, so both
                // percentiles come out null with a count of zero.
                emit(emptyPreferences())
            } else {
                throw throwable
            }
        }
        .map { prefs ->
            val ttffSamples = parseSamples(prefs[TTFF_SAMPLES])
            val zappingSamples = parseSamples(prefs[ZAPPING_SAMPLES])

            // Each percentile call sorts its own copy of the samples, so the stored order stays
            // oldest-first.
            PlaybackMetricsSnapshot(
                startupMs = prefs[STARTUP_MS],
                ttff = MetricsPercentiles(
                    percentileMs(ttffSamples, 50),
                    percentileMs(ttffSamples, 95),
                    ttffSamples.size
                ),
                zapping = MetricsPercentiles(
                    percentileMs(zappingSamples, 50),
                    percentileMs(zappingSamples, 95),
                    zappingSamples.size
                )
            )
        }
        .distinctUntilChanged()

    suspend fun setStartupMs(value: Long) {
        // Non-positive values are ignored, and the latest positive value overwrites the previous
        // one.
        if (value <= 0L) return
        dataStore.edit { prefs -> prefs[STARTUP_MS] = value }
    }

    suspend fun addTtffSample(value: Long) {
        appendSample(TTFF_SAMPLES, value)
    }

    suspend fun addZappingSample(value: Long) {
        appendSample(ZAPPING_SAMPLES, value)
    }

    /**
     * Reading, parsing, appending and writing all happen inside one edit transaction, so
     * concurrent appends are serialized and none is lost.
     */
    private suspend fun appendSample(key: Preferences.Key<String>, value: Long) {
        // This matches parseSamples, which would drop a non-positive entry anyway.
        if (value <= 0L) return
        dataStore.edit { prefs ->
            val existing = parseSamples(prefs[key])
            // With 50 samples already stored, a 51st evicts the oldest, giving a rolling window.
            val next = appendAndTrim(existing, value, MAX_SAMPLES)
            prefs[key] = serializeSamples(next)
        }
    }

    companion object {
        private const val MAX_SAMPLES = 50
        /**
         * These key names identify data on disk, so renaming one leaves earlier stored values
         * unread.
         */
        private val STARTUP_MS = longPreferencesKey("metrics_startup_ms_v1")
        private val TTFF_SAMPLES = stringPreferencesKey("metrics_ttff_samples_v1")
        private val ZAPPING_SAMPLES = stringPreferencesKey("metrics_zapping_samples_v1")
    }
}

/*
 * Keeps the user's subtitle and UI-language settings in one Preferences DataStore file and
 * publishes them as a flow of SettingsSnapshot values. Each suspend setter edits a single key, and
 * collectors of snapshot then get a new value. Keys that were never written fall back to defaults
 * on read. clearWatchHistory works on the database instead of the DataStore.
 */
package io.elsatia.player.settings

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import dagger.hilt.android.qualifiers.ApplicationContext
import io.elsatia.player.data.browse.BrowseKind
import io.elsatia.player.data.db.ElsaTiaDatabase
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Liest/schreibt App-Settings als eine Preference-Datei.
 */
@Singleton
class SettingsRepository @Inject constructor(
    @ApplicationContext context: Context,
    private val db: ElsaTiaDatabase,
) {

    private val dataStore: DataStore<Preferences> = PreferenceDataStoreFactory.create(
        produceFile = { context.preferencesDataStoreFile("ui_settings.preferences_pb") },
    )

    /**
     * An IOException while reading is replaced by empty preferences, so collectors get the
     * all-default snapshot instead of an error. Any other exception is rethrown.
     * distinctUntilChanged holds back a snapshot equal to the previous one.
     */
    val snapshot: Flow<SettingsSnapshot> = dataStore.data
        .catch { ex ->
            if (ex is IOException) emit(emptyPreferences())
            else throw ex
        }
        .map { prefs ->
            SettingsSnapshot(
                subtitlesEnabled = prefs[SUBTITLES_ENABLED] ?: true,
                subtitleLanguage = prefs[SUBTITLE_LANGUAGE] ?: DEFAULT_SUBTITLE_LANGUAGE,
                uiLanguage = parseLanguage(prefs[UI_LANGUAGE]),
            )
        }
        .distinctUntilChanged()

    suspend fun setSubtitlesEnabled(enabled: Boolean) {
        dataStore.edit { it[SUBTITLES_ENABLED] = enabled }
    }

    suspend fun setSubtitleLanguage(language: String) {
        dataStore.edit { it[SUBTITLE_LANGUAGE] = language }
    }

    suspend fun setUiLanguage(language: UiLanguage) {
        // Only the code is stored, and parseLanguage turns it back into a UiLanguage on read.
        dataStore.edit { it[UI_LANGUAGE] = language.code }
    }

    /**
     * Löscht die Watch-History für alle Bereiche ([BrowseKind]).
     */
    suspend fun clearWatchHistory() {
        val dao = db.watchHistoryDao()
        // Calls loescheBereich once per BrowseKind entry, one after another, passing each kind's
        // dbValue.
        BrowseKind.entries.forEach { kind -> dao.loescheBereich(kind.dbValue) }
    }

    companion object {
        private const val DEFAULT_SUBTITLE_LANGUAGE = "auto"

        /**
         * Renaming one of these key strings makes reads miss the old stored value, so that setting
         * falls back to its default.
         */
        private val SUBTITLES_ENABLED = booleanPreferencesKey("subtitles_enabled_v1")
        private val SUBTITLE_LANGUAGE = stringPreferencesKey("subtitle_language_v1")
        private val UI_LANGUAGE = stringPreferencesKey("ui_language_v1")
    }
}

/**
 * Only the exact EN code gives EN. A null, unknown or DE value gives DE.
 */
fun parseLanguage(raw: String?): UiLanguage =
    if (raw == UiLanguage.EN.code) UiLanguage.EN else UiLanguage.DE

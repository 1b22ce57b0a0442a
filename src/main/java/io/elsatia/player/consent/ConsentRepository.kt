/*
 * Stores whether consent was accepted in a preferences DataStore and exposes it as a flow.
 * Collectors of consentAccepted get false while the key is absent, then true after acceptConsent
 * writes it; equal repeated values are dropped.
 */
package io.elsatia.player.consent

import android.content.Context
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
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
 * One instance per Hilt singleton component, since DataStore forbids two active instances on the
 * same file.
 */
@Singleton
class ConsentRepository @Inject constructor(@ApplicationContext context: Context) {
  private companion object {
    val CONSENT_ACCEPTED = booleanPreferencesKey("consent_accepted_v1")
  }

  private val dataStore = PreferenceDataStoreFactory.create(
    produceFile = { context.preferencesDataStoreFile("app_settings.preferences_pb") },
  )

  /**
   * An unreadable or empty file maps to false, so consent counts as not given.
   */
  val consentAccepted: Flow<Boolean> = dataStore.data
    // Read errors fall back to empty preferences; anything else is rethrown
    .catch { exception ->
      if (exception is IOException) {
        emit(emptyPreferences())
      } else {
        throw exception
      }
    }
    .map { preferences -> preferences[CONSENT_ACCEPTED] ?: false }
    .distinctUntilChanged()

  /**
   * Suspends until the write completes.
   */
  suspend fun acceptConsent() {
    dataStore.edit { preferences ->
      preferences[CONSENT_ACCEPTED] = true
    }
  }
}

/*
 * Exposes stored settings as screen state and forwards each user change to the repository. Writes
 * run in viewModelScope, and the screen sees a change only once repository.snapshot emits it.
 */
package io.elsatia.player.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class SettingsViewModel @Inject constructor(
    private val repository: SettingsRepository,
) : ViewModel() {
    /**
     * Begins from the default state and keeps collecting the snapshot for five seconds after the
     * last subscriber leaves, which bridges short gaps between subscribers.
     */
    val state: StateFlow<SettingsUiState> =
        repository.snapshot
            .map { snapshot ->
                SettingsUiState(
                    subtitlesEnabled = snapshot.subtitlesEnabled,
                    subtitleLanguage = snapshot.subtitleLanguage,
                    uiLanguage = snapshot.uiLanguage,
                )
            }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), SettingsUiState())

    fun setSubtitlesEnabled(enabled: Boolean) {
        viewModelScope.launch { repository.setSubtitlesEnabled(enabled) }
    }

    fun setSubtitleLanguage(language: String) {
        viewModelScope.launch { repository.setSubtitleLanguage(language) }
    }

    fun setUiLanguage(language: UiLanguage) {
        viewModelScope.launch { repository.setUiLanguage(language) }
    }

    fun clearWatchHistory(onDone: () -> Unit) {
        viewModelScope.launch {
            repository.clearWatchHistory()
            // onDone runs only after clearing finishes, and never if the clearing throws.
            onDone()
        }
    }
}

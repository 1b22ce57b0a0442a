/*
 * Holds shared shell state: browse kind, the channels chosen for playback and series views, and
 * the movie browse layout. Each is a private MutableStateFlow exposed read-only. The select
 * methods overwrite the value, so the latest call wins and an equal value is not re-emitted.
 * Consent state is read from ConsentRepository.
 */
package io.elsatia.player.app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.elsatia.player.consent.ConsentRepository
import io.elsatia.player.data.browse.BrowseKind
import io.elsatia.player.domain.model.Channel
import io.elsatia.player.movie.MovieBrowseMode
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AppShellViewModel @Inject constructor(
    private val consentRepository: ConsentRepository,
) : ViewModel() {
    private val _selectedBrowseMode = MutableStateFlow(BrowseKind.LIVE)
    val selectedBrowseMode: StateFlow<BrowseKind> = _selectedBrowseMode.asStateFlow()

    /**
     * Null means no channel is selected, and callers clear the selection by passing null.
     */
    private val _selectedPlaybackChannel = MutableStateFlow<Channel?>(null)
    val selectedPlaybackChannel: StateFlow<Channel?> = _selectedPlaybackChannel.asStateFlow()

    private val _selectedSeriesChannel = MutableStateFlow<Channel?>(null)
    val selectedSeriesChannel: StateFlow<Channel?> = _selectedSeriesChannel.asStateFlow()

    private val _movieBrowseMode = MutableStateFlow(MovieBrowseMode.POSTER)
    val movieBrowseMode: StateFlow<MovieBrowseMode> = _movieBrowseMode.asStateFlow()

    /**
     * Reads false until the repository emits, and keeps the upstream collected for 5 seconds after
     * the last subscriber leaves.
     */
    val consentAccepted: StateFlow<Boolean> =
        consentRepository.consentAccepted.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = false,
        )

    fun acceptConsent() {
        // Returns at once, and the write runs in viewModelScope, so it is cancelled if the
        // ViewModel is cleared first.
        viewModelScope.launch {
            consentRepository.acceptConsent()
        }
    }

    fun selectBrowseMode(mode: BrowseKind) {
        _selectedBrowseMode.value = mode
    }

    fun selectPlaybackChannel(channel: Channel?) {
        _selectedPlaybackChannel.value = channel
    }

    fun selectSeriesChannel(channel: Channel?) {
        _selectedSeriesChannel.value = channel
    }

    fun selectMovieBrowseMode(mode: MovieBrowseMode) {
        _movieBrowseMode.value = mode
    }
}

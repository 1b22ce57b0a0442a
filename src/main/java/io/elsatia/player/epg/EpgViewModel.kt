/*
 * Loads the programme guide for the selected channel and publishes it as EpgUiState through a
 * StateFlow. loadFor answers at once with a status for modes other than live or radio and for
 * entries without a stream ID. Otherwise it launches one coroutine that shows a loading state,
 * requires an Xtream connection, tries the short EPG, falls back to the full EPG and maps the
 * result. lastRequestKey and the lauf job are shared between calls, so repeat selections are
 * skipped and each new fetch cancels the one before it.
 */
package io.elsatia.player.epg

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.elsatia.player.data.api.XtreamClient
import io.elsatia.player.data.api.XtreamEpgFetchResult
import io.elsatia.player.data.browse.BrowseKind
import io.elsatia.player.data.playlist.PlaylistRepository
import io.elsatia.player.domain.epg.epgStatusSnapshot
import io.elsatia.player.domain.model.Channel
import io.elsatia.player.domain.playlist.PlaylistConnection
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class EpgViewModel @Inject constructor(
    private val xtreamClient: XtreamClient,
    private val playlistRepository: PlaylistRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(EpgUiState())
    val state: StateFlow<EpgUiState> = _state.asStateFlow()

    /**
     * Mode and stream ID of the last started fetch; clearing it on the early-exit paths means the
     * next valid selection fetches again.
     */
    private var lastRequestKey: String? = null
    private var lauf: Job? = null

    fun loadFor(channel: Channel?, mode: BrowseKind) {
        if (mode != BrowseKind.LIVE && mode != BrowseKind.RADIO) {
            _state.value = EpgUiState(
                loading = false,
                snapshot = epgStatusSnapshot("EPG ist in diesem Bereich nicht verfügbar."),
            )
            lastRequestKey = null
            // A fetch still running for the earlier channel must not replace this status.
            lauf?.cancel()
            return
        }

        val streamId = channel?.streamId
        if (streamId.isNullOrBlank()) {
            _state.value = EpgUiState(
                loading = false,
                snapshot = epgStatusSnapshot("Keine EPG-Daten für diesen Eintrag."),
            )
            lastRequestKey = null
            lauf?.cancel()
            return
        }

        val key = "$mode|$streamId"
        // The same stream in the same mode twice in a row keeps the current state and job, e.g.
        // LIVE|42 selected twice launches only one fetch.
        if (key == lastRequestKey) return
        lastRequestKey = key

        // The previous job is cancelled before the new one starts, so the fetch kept is the one
        // for the newest selection.
        lauf?.cancel()
        lauf = viewModelScope.launch {
            _state.value = EpgUiState(
                loading = true,
                snapshot = epgStatusSnapshot("EPG wird geladen…"),
            )
            val connection = playlistRepository.aktuelleVerbindung as? PlaylistConnection.Xtream
            if (connection == null) {
                _state.value = EpgUiState(
                    loading = false,
                    snapshot = epgStatusSnapshot("EPG nur für Xtream verfügbar."),
                )
                return@launch
            }

            var result = xtreamClient.fetchShortEpg(connection, streamId)
            // Only NoData and NotJson retry with the full EPG; HTTP errors, timeouts and network
            // errors go straight to the mapping.
            if (result is XtreamEpgFetchResult.NoData || result is XtreamEpgFetchResult.NotJson) {
                result = xtreamClient.fetchFullEpg(connection, streamId)
            }

            // The clock is read here, so the mapping function takes the time as a parameter.
            val snapshot = resolveXtreamEpgResult(result, System.currentTimeMillis())
            _state.value = EpgUiState(loading = false, snapshot = snapshot)
        }
    }
}

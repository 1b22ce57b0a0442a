/*
 * Exposes home screen state as a read-only StateFlow. Each refresh marks it loading and asks the
 * repository whether a data generation is active. It then publishes either an empty, non-loading
 * state or tiles built from the repository's mode counts. Construction starts the first refresh.
 */
package io.elsatia.player.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.elsatia.player.data.browse.BrowseRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class HomeViewModel @Inject constructor(
    private val browseRepository: BrowseRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(HomeUiState())
    val state: StateFlow<HomeUiState> = _state.asStateFlow()

    init {
        refresh()
    }

    /** Loads the tiles; safe to call again after a data refresh. */
    fun refresh() {
        viewModelScope.launch {
            // copy keeps the previous tiles and generation flag in place while the reload runs.
            _state.value = _state.value.copy(loading = true)
            val hasGen = browseRepository.hasActiveGeneration()
            if (!hasGen) {
                _state.value = HomeUiState(loading = false, hasActiveGeneration = false, modes = emptyList())
                return@launch
            }
            val tiles = orderedHomeTiles(browseRepository.homeModeCounts())
            _state.value = HomeUiState(loading = false, hasActiveGeneration = true, modes = tiles)
        }
    }
}

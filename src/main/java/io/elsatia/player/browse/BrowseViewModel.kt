/*
 * Keeps the browse mode, category, page and selected channel in private fields. Each action
 * updates those fields and then calls refresh, which asks BrowseRepository for one page snapshot
 * and publishes it as a new BrowseUiState. Each refresh cancels the one before it, so only the
 * latest job can publish. selectChannel changes the state directly without a reload.
 */
package io.elsatia.player.browse

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import io.elsatia.player.data.browse.BrowseKind
import io.elsatia.player.data.browse.BrowseRepository
import io.elsatia.player.domain.model.Channel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class BrowseViewModel @Inject constructor(private val browseRepository: BrowseRepository) : ViewModel() {
    private val _state = MutableStateFlow(BrowseUiState())
    val state: StateFlow<BrowseUiState> = _state.asStateFlow()

    /**
     * These fields are the inputs for the next snapshot request; the published state reflects them
     * only after a refresh finishes.
     */
    private var currentMode: BrowseKind = BrowseKind.LIVE
    private var currentCategory: String? = null
    private var currentPageIndex = 0
    private var selectedChannelUrl: String? = null
    private var initialized = false
    /**
     * Job of the most recent refresh, cancelled when the next one starts.
     */
    private var lauf: Job? = null

    fun loadForMode(mode: BrowseKind) {
        // A repeated call for the current mode is ignored, so the category, page and selection are
        // kept; a new mode starts again from page 0 with no category.
        if (initialized && mode == currentMode) return
        initialized = true
        currentMode = mode
        currentCategory = null
        currentPageIndex = 0
        selectedChannelUrl = null
        refresh()
    }

    fun selectCategory(category: String?) {
        currentCategory = category
        currentPageIndex = 0
        selectedChannelUrl = null
        refresh()
    }

    fun selectChannel(channel: Channel) {
        // Remembering the url lets the next refresh keep this channel selected if it appears on
        // the new page.
        selectedChannelUrl = channel.url
        _state.value = _state.value.copy(selectedChannel = channel)
    }

    fun nextPage() {
        currentPageIndex += 1
        refresh()
    }

    fun previousPage() {
        if (currentPageIndex == 0) return
        currentPageIndex -= 1
        refresh()
    }

    fun refresh() {
        // Cancelling the previous run keeps an older snapshot from replacing a newer one.
        lauf?.cancel()
        lauf = viewModelScope.launch {
            _state.value = _state.value.copy(loading = true)
            val snapshot = browseRepository.snapshot(
                currentMode,
                PAGE_SIZE,
                currentPageIndex,
                currentCategory,
            )
            // Adopts the category the snapshot reports, which can differ from the one requested,
            // so later page loads ask for that category.
            currentCategory = snapshot.selectedCategory
            val chosen = chooseSelectedChannel(snapshot.channels, selectedChannelUrl)
            selectedChannelUrl = chosen?.url
            _state.value = BrowseUiState(
                loading = false,
                mode = currentMode,
                hasActiveGeneration = snapshot.hasActiveGeneration,
                categories = snapshot.categories,
                selectedCategory = snapshot.selectedCategory,
                channels = snapshot.channels,
                selectedChannel = chosen,
                pageIndex = currentPageIndex,
            )
        }
    }

    companion object {
        private const val PAGE_SIZE = 60
    }
}

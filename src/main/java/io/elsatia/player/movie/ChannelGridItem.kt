package io.elsatia.player.movie

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import io.elsatia.player.browse.BrowseUiState
import io.elsatia.player.domain.model.Channel

/**
 * Poster card of one channel in the movie grid; the channel whose url matches the
 * selected channel is drawn as selected, and clicking passes it to [onSelectChannel].
 */
internal class ChannelGridItem(
    private val items: List<Channel>,
    private val state: BrowseUiState,
    private val onSelectChannel: (Channel) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val channel = items[index]
        // Matched by url, so channels sharing the selected url all show as selected, and none do
        // when nothing is selected.
        val selected = state.selectedChannel?.url == channel.url
        // Keyed on callback and channel, so the click lambda survives recomposition.
        val onClick = remember(onSelectChannel, channel) { { onSelectChannel(channel) } }
        MoviePosterCard(channel, selected, onClick)
    }
}

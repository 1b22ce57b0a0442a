package io.elsatia.player.movie

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.tv.material3.Card

import io.elsatia.player.browse.BrowseUiState
import io.elsatia.player.domain.model.Channel

/**
 * Card of one channel in the channel list; the channel whose url matches the
 * selected channel is drawn as selected, and clicking passes it to [onSelectChannel].
 */
internal class ChannelListItem(
    private val items: List<Channel>,
    private val state: BrowseUiState,
    private val onSelectChannel: (Channel) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val channel = items[index]
        // Matched by url, so channels sharing the selected url all show as selected, and none do
        // when nothing is selected.
        val selected = state.selectedChannel?.url == channel.url
        // Keyed on callback and channel, so the card gets the same click lambda across
        // recompositions.
        val onClick = remember(onSelectChannel, channel) { { onSelectChannel(channel) } }
        Card(onClick = onClick) {
            ChannelCardContent(selected, channel)
        }
    }
}

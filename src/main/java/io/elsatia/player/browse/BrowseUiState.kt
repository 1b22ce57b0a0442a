/*
 * Immutable state that BrowseViewModel publishes; it is rebuilt in full after each repository load
 * and copied to set loading or change the selected channel.
 */
package io.elsatia.player.browse

import io.elsatia.player.data.browse.BrowseCategory
import io.elsatia.player.data.browse.BrowseKind
import io.elsatia.player.domain.model.Channel

data class BrowseUiState(
    val loading: Boolean = true,
    val mode: BrowseKind = BrowseKind.LIVE,
    val hasActiveGeneration: Boolean = false,
    val categories: List<BrowseCategory> = emptyList(),
    val selectedCategory: String? = null,
    val channels: List<Channel> = emptyList(),
    val selectedChannel: Channel? = null,
    val pageIndex: Int = 0,
)

/*
 * Immutable view state: a generation flag, category list, optional selected category name and
 * channels.
 */
package io.elsatia.player.data.browse

import io.elsatia.player.domain.model.Channel

data class BrowseSnapshot(
    val hasActiveGeneration: Boolean,
    val categories: List<BrowseCategory>,
    val selectedCategory: String?,
    val channels: List<Channel>,
)

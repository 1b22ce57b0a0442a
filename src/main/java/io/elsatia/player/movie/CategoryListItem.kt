package io.elsatia.player.movie

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.tv.material3.Card

import io.elsatia.player.browse.BrowseUiState
import io.elsatia.player.data.browse.BrowseCategory

/**
 * One card per category; the card of the selected category is drawn as selected,
 * and clicking a card passes its category to [onSelectCategory].
 */
internal fun LazyListScope.CategoryListItem(
    items: List<BrowseCategory>,
    state: BrowseUiState,
    onSelectCategory: (BrowseCategory) -> Unit,
) {
    // Selection is by name, so every category sharing the selected name is drawn as selected, and
    // none is when no name matches.
    items(items = items) { category ->
        val selected = category.name == state.selectedCategory
        Card(onClick = { onSelectCategory(category) }) {
            CategoryCardContent(selected, category)
        }
    }
}

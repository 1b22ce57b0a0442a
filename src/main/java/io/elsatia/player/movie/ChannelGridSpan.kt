/*
 * Adapts a per-channel span function so that a lazy grid can ask for item spans by index.
 */
package io.elsatia.player.movie

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import io.elsatia.player.domain.model.Channel

internal class ChannelGridSpan(
    private val span: LazyGridItemSpanScope.(Channel) -> GridItemSpan,
    private val items: List<Channel>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * Runs span with the given scope as its receiver; the index must lie within items.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = scope.span(items[index])
}

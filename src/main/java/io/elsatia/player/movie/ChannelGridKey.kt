package io.elsatia.player.movie

import io.elsatia.player.domain.model.Channel

/**
 * Maps a grid index to the key of the channel at that index.
 */
internal class ChannelGridKey(private val key: (Channel) -> Any, private val items: List<Channel>) :
    (Int) -> Any {
    /**
     * An index outside items throws, and lazy grids need unique keys.
     */
    override fun invoke(index: Int): Any = key(items[index])
}

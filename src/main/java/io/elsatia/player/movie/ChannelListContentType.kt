/*
 * Maps a list index to the content type of the channel at that index.
 */
package io.elsatia.player.movie

import io.elsatia.player.domain.model.Channel

internal class ChannelListContentType(private val contentType: (Channel) -> Any?, private val items: List<Channel>) :
    (Int) -> Any? {
    /**
     * The index must lie within items.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}

package io.elsatia.player.movie

/**
 * Default content type of the channel grid: every item has a null content type.
 */
internal object ChannelGridNullKey : (Any?) -> Any? {
    /**
     * The item is ignored, so all items share one content type.
     */
    override fun invoke(item: Any?): Any? = null
}

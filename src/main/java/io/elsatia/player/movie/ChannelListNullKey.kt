package io.elsatia.player.movie

/**
 * Default content type of the channel list: every item has a null content type.
 */
internal object ChannelListNullKey : (Any?) -> Any? {
    /**
     * The index is ignored, so all items share one content type.
     */
    override fun invoke(index: Any?): Any? = null
}

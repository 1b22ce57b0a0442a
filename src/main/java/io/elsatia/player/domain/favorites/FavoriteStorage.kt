package io.elsatia.player.domain.favorites

/**
 * Abstract key/value storage so the core stays platform-free.
 */
interface FavoriteStorage {
    /**
     * Null or blank means nothing stored; readers treat both as empty.
     */
    fun getItem(key: String): String?
    fun setItem(key: String, value: String)
}

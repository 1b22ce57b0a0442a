/*
 * Defines a string key-value store with nullable reads and plain writes.
 */
package io.elsatia.player.domain.history

/**
 * Key-value storage abstraction.
 */
interface HistoryStorage {
    fun getItem(key: String): String?
    fun setItem(key: String, value: String)
}

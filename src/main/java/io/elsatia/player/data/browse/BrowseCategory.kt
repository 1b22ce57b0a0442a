/*
 * Holds a category name paired with an integer count.
 */
package io.elsatia.player.data.browse

data class BrowseCategory(
    val name: String,
    val count: Int,
)

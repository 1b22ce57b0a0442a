/*
 * Pairs one BrowseKind with an integer count.
 */
package io.elsatia.player.data.browse

data class HomeModeCount(
    val kind: BrowseKind,
    val count: Int,
)

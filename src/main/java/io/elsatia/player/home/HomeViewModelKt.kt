@file:JvmName("HomeViewModelKt")

package io.elsatia.player.home

import io.elsatia.player.data.browse.BrowseKind
import io.elsatia.player.data.browse.HomeModeCount

/**
 * Builds one tile per [BrowseKind] in declaration order; kinds without a count get 0.
 */
fun orderedHomeTiles(counts: List<HomeModeCount>): List<HomeModeTile> {
    // If a kind appears twice, associateBy keeps its last count.
    val byKind = counts.associateBy { it.kind }
    return BrowseKind.entries.map { HomeModeTile(it, byKind[it]?.count ?: 0) }
}

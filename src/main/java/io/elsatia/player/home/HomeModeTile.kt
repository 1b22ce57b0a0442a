package io.elsatia.player.home

import io.elsatia.player.data.browse.BrowseKind

/** A home screen mode tile with its item count. */
data class HomeModeTile(val kind: BrowseKind, val count: Int)

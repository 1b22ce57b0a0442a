/*
 * Immutable record of one saved entry, its kind and optional movie metadata.
 */
package io.elsatia.player.domain.history

import io.elsatia.player.domain.model.MovieMeta

data class FavoriteEntry(
    val id: String,
    val name: String,
    val logo: String?,
    val ext: String?,
    val kind: EntryKind,
    val meta: MovieMeta? = null
)

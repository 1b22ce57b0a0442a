package io.elsatia.player.domain.favorites

import io.elsatia.player.domain.model.MovieMeta

/**
 * A persisted favorite. Stores enough metadata (name/logo/kind/ext and
 * optionally [meta]) that a favorite can be reconstructed into a playable
 * [Channel] without the full library being loaded. [id] is the canonical key
 * (see favoriteKey).
 */
data class FavoriteEntry(
    val id: String,
    val name: String,
    val logo: String?,
    val ext: String?,
    val kind: FavoriteKind,
    /** VOD metadata taken from the channel; may be null. */
    val meta: MovieMeta? = null,
)

package io.elsatia.player.data.api

// One row from an Xtream stream listing.
data class XtreamEntry(
    /** Stream id on this Xtream account. */
    val streamId: String,
    val name: String,
    /** Raw `category_id`. */
    val categoryId: String?,
    /** Poster URL. */
    val icon: String?,
    /** File extension for VOD; null when absent. */
    val containerExtension: String? = null,
    /** Added timestamp; null when absent. */
    val addedAt: Long? = null,
    /** Optional details. */
    val rating: String? = null,
    val plot: String? = null,
    val year: String? = null,
)

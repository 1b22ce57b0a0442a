package io.elsatia.player.data.api

// One row from an Xtream category listing.
data class XtreamCategory(
    /** Raw `category_id`, matched against [XtreamEntry.categoryId]. */
    val categoryId: String,
    val categoryName: String,
)

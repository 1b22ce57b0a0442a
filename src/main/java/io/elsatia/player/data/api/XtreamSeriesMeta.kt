/*
 * Holds descriptive series metadata; every field is nullable, so any value may be missing.
 */
package io.elsatia.player.data.api

data class XtreamSeriesMeta(
    val name: String?,
    val plot: String?,
    val year: String?,
    val rating: String?,
    val genre: String?,
    val posterUrl: String?,
    val backdropUrl: String?,
    val trailerId: String?,
    val ageRating: String?,
)

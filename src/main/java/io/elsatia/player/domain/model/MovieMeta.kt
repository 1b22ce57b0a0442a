package io.elsatia.player.domain.model

/**
 * Расширенные метаданные фильма
 * (постер, описание, жанр, рейтинг, продолжительность и т.д.)
 */
data class MovieMeta(
    val year: String? = null,
    val genre: String? = null,
    val rating: String? = null,
    val durationText: String? = null,
    val plot: String? = null,
    val cast: String? = null,
    val director: String? = null,
    val posterUrl: String? = null,
    val backdropUrl: String? = null,
    val trailerId: String? = null,
    val ageRating: String? = null
)

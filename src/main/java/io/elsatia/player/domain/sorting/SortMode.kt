package io.elsatia.player.domain.sorting

/** Display ordering for channel/movie/series lists. */
enum class SortMode { STANDARD, AZ, ZA, RATING }

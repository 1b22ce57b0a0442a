package io.elsatia.player.movie

/** Poster or list layout for browsing movies. */
enum class MovieBrowseMode {
    /**
     * Declaration order fixes ordinals: POSTER is 0 and LIST is 1.
     */
    POSTER,
    LIST,
}

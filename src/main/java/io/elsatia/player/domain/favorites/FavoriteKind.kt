package io.elsatia.player.domain.favorites

/**
 * What kind of content a favorite refers to. Needed so a favorite can be
 * reconstructed into a playable channel even if the library pool doesn't yet
 * contain it: live → .../live/...ts, movie → .../movie/...ext,
 * episode → .../series/...ext, series → series-info://.
 */
enum class FavoriteKind { LIVE, MOVIE, SERIES, EPISODE }

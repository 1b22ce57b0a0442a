/*
 * Lists the four kinds of saved entry: live, movie, series, episode.
 */
package io.elsatia.player.domain.history

enum class EntryKind {
    LIVE, MOVIE, SERIES, EPISODE
}

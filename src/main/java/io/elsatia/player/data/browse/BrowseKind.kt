/*
 * Four fixed content kinds, each carrying a lowercase string dbValue.
 */
package io.elsatia.player.data.browse

enum class BrowseKind(val dbValue: String) {
    LIVE("live"),
    MOVIE("movie"),
    SERIES("series"),
    RADIO("radio"),
}

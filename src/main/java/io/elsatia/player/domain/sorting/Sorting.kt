package io.elsatia.player.domain.sorting

import io.elsatia.player.domain.model.Channel

/** Short step order for the name-sort button: A–Z → Z–A → standard. */
fun nextNameSort(current: SortMode): SortMode = when (current) {
    // Each press of the name-sort button moves on one step; RATING or STANDARD both go to AZ.
    SortMode.AZ -> SortMode.ZA
    SortMode.ZA -> SortMode.STANDARD
    else -> SortMode.AZ
}

/** Toggle between rating order and standard provider order. */
fun toggleRatingSort(current: SortMode): SortMode =
    if (current == SortMode.RATING) SortMode.STANDARD else SortMode.RATING

/** Categories carry a user-facing name; any payload shape maps through [name]. */
fun <T> sortCategories(categories: List<T>, mode: SortMode, name: (T) -> String): List<T> =
    when (mode) {
        // Numeric-aware German collation, same rule as channel titles.
        SortMode.AZ -> categories.sortedWith(compareBy<T, String>(germanNameComparator()) { name(it) })
        // Reversing the whole comparator also reverses the numeric order, so "TERM 10" comes
        // before "TERM 4". Ties keep input order because sortedWith is stable.
        SortMode.ZA -> categories.sortedWith(compareBy<T, String>(germanNameComparator()) { name(it) }.reversed())
        else -> categories.toList()
    }

/** Parses a provider rating string; blank, non-numeric or non-finite values
 *  degrade to "unrated" (sorted last) instead of crashing. */
fun ratingValue(channel: Channel): Double? {
    // A channel with no movie or no rating counts as unrated.
    val raw = channel.movie?.rating ?: return null
    if (raw.isBlank()) return null
    // " 7.5 " parses to 7.5. "NaN" and "Infinity" parse but are dropped, because NaN would break
    // the ordering.
    return raw.trim().toDoubleOrNull()?.takeIf { it.isFinite() }
}

/**
 * Channel/movie/series ordering. Name sorts are numeric-aware: "TERM 4" sorts
 * before "TERM 10" instead of after it (plain alphabetical ordering compares
 * the text "10" < "4"). Rating sorts highest-first; unrated items sort last
 * in their name order. Standard mode preserves provider order.
 */
fun sortChannels(channels: List<Channel>, mode: SortMode): List<Channel> =
    when (mode) {
        SortMode.STANDARD -> channels.toList()
        SortMode.AZ -> channels.sortedWith(compareBy(germanNameComparator()) { it.name })
        SortMode.ZA -> channels.sortedWith(compareBy<Channel, String>(germanNameComparator()) { it.name }.reversed())
        SortMode.RATING -> {
            // Built once per sort, so one collator serves every comparison in this sort.
            val byName = compareBy<Channel, String>(germanNameComparator()) { it.name }
            channels.sortedWith { a, b ->
                val ra = ratingValue(a)
                val rb = ratingValue(b)
                when {
                    // Among unrated channels, name order applies.
                    ra == null && rb == null -> byName.compare(a, b)
                    // Unrated sorts after any rated channel.
                    ra == null -> 1
                    rb == null -> -1
                    // Swapped arguments give descending order: 8.1 before 7.5. Equal ratings fall
                    // back to name order.
                    ra != rb -> rb.compareTo(ra) // highest rating first
                    else -> byName.compare(a, b)
                }
            }
        }
    }

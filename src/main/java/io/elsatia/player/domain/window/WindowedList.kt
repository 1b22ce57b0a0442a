/*
 * Moves a selection by delta, keeping it inside a visibleItems-row scroll window using only
 * indices.
 */
package io.elsatia.player.domain.window

/** Moves selection index and window offset without allocating the entire list. */
fun moveWindowedSelection(current: WindowState, delta: Int, length: Int, visibleItems: Int): WindowState {
    if (length <= 0) return WindowState(0, 0)
    val selected = (current.selectedIndex + delta).coerceIn(0, length - 1)
    var offset = current.scrollOffset
    if (selected < offset) offset = selected
    else if (selected >= offset + visibleItems) offset = selected - visibleItems + 1
    // Caps offset at the last full page, e.g. length 10 and 4 visible allow at most 6.
    offset = offset.coerceIn(0, kotlin.math.max(0, length - visibleItems))
    return WindowState(selected, offset)
}

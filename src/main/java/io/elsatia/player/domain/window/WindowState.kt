/*
 * Holds the selected list index and the first visible row offset together.
 */
package io.elsatia.player.domain.window

data class WindowState(val selectedIndex: Int, val scrollOffset: Int)

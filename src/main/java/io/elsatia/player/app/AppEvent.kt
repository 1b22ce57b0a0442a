/*
 * Defines the closed set of navigation and lifecycle events as a sealed interface, so a `when`
 * over AppEvent can cover every case without an else branch.
 */
package io.elsatia.player.app

sealed interface AppEvent {
    data object ShowConsent : AppEvent
    data object ConsentAccepted : AppEvent
    data object OpenBrowse : AppEvent
    data object OpenPlayer : AppEvent
    data object OpenSeriesDetail : AppEvent
    data object OpenMovieDetail : AppEvent
    data object OpenSettings : AppEvent
    data object OpenSubtitleMenu : AppEvent
    data object OpenVerlaufLoeschen : AppEvent
    data object Back : AppEvent
    data object OpenExitConfirm : AppEvent
    data object DismissExitConfirm : AppEvent
    data object ConfirmExit : AppEvent
    /**
     * The only event with a payload: it carries the bootstrap result.
     */
    data class BootstrapResultReceived(val result: BootstrapResultScreen) : AppEvent
}

/*
 * Lists the screens the app can show as a sealed interface; each is a stateless data object except
 * BootstrapResult, which carries the BootstrapResultScreen it renders.
 */
package io.elsatia.player.app

sealed interface AppScreen {
    data object Consent : AppScreen
    data object Home : AppScreen
    data object BootstrapLoading : AppScreen
    data object Browse : AppScreen
    data object Player : AppScreen
    data object SeriesDetail : AppScreen
    data object MovieDetail : AppScreen
    data object Settings : AppScreen
    data object SubtitleMenu : AppScreen
    data object VerlaufLoeschen : AppScreen
    data object ExitConfirm : AppScreen
    data class BootstrapResult(val result: BootstrapResultScreen) : AppScreen
}

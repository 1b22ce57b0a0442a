package io.elsatia.player.app

/**
 * Pure app-shell flow transitions. Deterministic and framework-free:
 * given [state] and [event] it returns the next [AppState] deterministically.
 *
 * Back-from-Home opens [AppScreen.ExitConfirm]; it never silently kills the app.
 */
fun reduceAppState(state: AppState, event: AppEvent): AppState = when (event) {
    // Only one level of history is kept: each forward move overwrites previous with the current
    // screen.
    AppEvent.ShowConsent -> state.copy(screen = AppScreen.Consent, previous = state.screen)
    AppEvent.ConsentAccepted -> state.copy(screen = AppScreen.BootstrapLoading, previous = state.screen)
    is AppEvent.BootstrapResultReceived -> state.copy(
        screen = when (event.result) {
            // A ready grid goes straight to Home; every other result gets its own result screen.
            BootstrapResultScreen.CHANNEL_GRID -> AppScreen.Home
            else -> AppScreen.BootstrapResult(event.result)
        },
        previous = state.screen,
    )
    AppEvent.OpenBrowse -> state.copy(screen = AppScreen.Browse, previous = state.screen)
    AppEvent.OpenPlayer -> state.copy(screen = AppScreen.Player, previous = state.screen)
    AppEvent.OpenSeriesDetail -> state.copy(screen = AppScreen.SeriesDetail, previous = state.screen)
    AppEvent.OpenMovieDetail -> state.copy(screen = AppScreen.MovieDetail, previous = state.screen)
    AppEvent.OpenSettings -> state.copy(screen = AppScreen.Settings, previous = state.screen)
    AppEvent.OpenSubtitleMenu -> state.copy(screen = AppScreen.SubtitleMenu, previous = state.screen)
    AppEvent.OpenExitConfirm -> state.copy(screen = AppScreen.ExitConfirm, previous = state.screen)
    AppEvent.DismissExitConfirm -> {
        val back = state.previous ?: AppScreen.BootstrapLoading
        state.copy(screen = back, previous = null)
    }
    // Returns the state unchanged; the reducer never ends the app itself.
    AppEvent.ConfirmExit -> state // no UI change
    AppEvent.OpenVerlaufLoeschen -> state.copy(screen = AppScreen.VerlaufLoeschen, previous = state.screen)
    AppEvent.Back -> when (state.screen) {
        // These screens have nothing to return to, so Back asks to exit instead.
        AppScreen.Home,
        AppScreen.Consent,
        AppScreen.BootstrapLoading,
        is AppScreen.BootstrapResult -> state.copy(screen = AppScreen.ExitConfirm, previous = state.screen)
        AppScreen.ExitConfirm -> {
            val back = state.previous ?: AppScreen.BootstrapLoading
            state.copy(screen = back, previous = null)
        }
        else -> {
            // Example: Home, Browse, Player; Back gives Browse with previous null, and a second
            // Back gives Home.
            val back = state.previous ?: AppScreen.Home
            state.copy(screen = back, previous = null)
        }
    }
}

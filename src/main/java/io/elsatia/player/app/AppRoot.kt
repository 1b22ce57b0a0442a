/*
 * AppRoot is the top-level composable that keeps the current screen in a remembered AppState. It
 * changes that state through reduceAppState with AppEvent values, except when consent is revoked,
 * which resets it directly to Consent. Effects keyed on consent, start state, the selected
 * channels and the screen push work outward through callbacks: starting bootstrap, loading the
 * player, loading EPG data and reporting screen changes. The closing when block draws the screen
 * that matches the state and wires each screen's callbacks to a parent callback, a view model call
 * or a reducer event. Several handlers record a selection before sending their event, so the next
 * screen sees the chosen channel.
 */
package io.elsatia.player.app

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import io.elsatia.player.browse.BrowseScreen
import io.elsatia.player.browse.BrowseUiState
import io.elsatia.player.consent.ConsentScreen
import io.elsatia.player.data.browse.BrowseKind
import io.elsatia.player.domain.model.Channel
import io.elsatia.player.epg.EpgUiState
import io.elsatia.player.home.HomeScreen
import io.elsatia.player.home.HomeUiState
import io.elsatia.player.movie.MovieBrowseMode
import io.elsatia.player.movie.MovieBrowseScreen
import io.elsatia.player.movie.MovieDetailScreen
import io.elsatia.player.player.PlayerScreen
import io.elsatia.player.player.PlayerUiState
import io.elsatia.player.player.PlayerViewModel
import io.elsatia.player.series.SeriesDetailScreen
import io.elsatia.player.series.SeriesDetailUiState
import io.elsatia.player.series.SeriesDetailViewModel
import io.elsatia.player.settings.SettingsScreen
import io.elsatia.player.settings.SettingsUiState
import io.elsatia.player.settings.SettingsViewModel
import io.elsatia.player.settings.SubtitleMenuScreen
import io.elsatia.player.settings.UiLanguage
import io.elsatia.player.settings.VerlaufLoeschenScreen
import io.elsatia.player.start.StartUiState

/**
 * All data arrives as immutable UI state, and every change leaves through a callback or view
 * model. The only state held here is the current screen, so the parent owns selections, modes and
 * consent.
 */
@Composable
fun AppRoot(
    startState: StartUiState,
    homeState: HomeUiState,
    browseState: BrowseUiState,
    epgState: EpgUiState,
    playerState: PlayerUiState,
    settingsState: SettingsUiState,
    playerViewModel: PlayerViewModel,
    seriesDetailState: SeriesDetailUiState,
    seriesDetailViewModel: SeriesDetailViewModel,
    settingsViewModel: SettingsViewModel,
    selectedBrowseMode: BrowseKind,
    selectedPlaybackChannel: Channel?,
    selectedSeriesChannel: Channel?,
    movieBrowseMode: MovieBrowseMode,
    consentAccepted: Boolean,
    onConsentAccepted: () -> Unit,
    onStartBootstrap: () -> Unit,
    onErneutVersuchen: () -> Unit,
    onSelectBrowseMode: (BrowseKind) -> Unit,
    onSelectPlaybackChannel: (Channel) -> Unit,
    onSelectSeriesChannel: (Channel) -> Unit,
    onSelectMovieBrowseMode: (MovieBrowseMode) -> Unit,
    onRefreshHome: () -> Unit,
    onLoadBrowseMode: (BrowseKind) -> Unit,
    onSelectBrowseCategory: (String) -> Unit,
    onSelectBrowseChannel: (Channel) -> Unit,
    onBrowseNextPage: () -> Unit,
    onBrowsePreviousPage: () -> Unit,
    onLoadEpg: (Channel?, BrowseKind) -> Unit,
    onScreenChanged: (AppScreen) -> Unit,
    onExitApp: () -> Unit,
) {
    // The first screen is chosen once, at first composition: accepted consent starts on
    // BootstrapLoading and skips the consent screen. Later changes to consentAccepted are handled
    // by the effect below, not by this remember.
    val state = remember {
        mutableStateOf(AppState(if (consentAccepted) AppScreen.BootstrapLoading else AppScreen.Consent))
    }

    // This runs at first composition and again whenever consent flips. Revoking consent replaces
    // the whole state with Consent, whichever screen was open. Accepting consent always ends with
    // onStartBootstrap, so bootstrap also starts on launch when consent was already given.
    LaunchedEffect(consentAccepted) {
        if (!consentAccepted) {
            state.value = AppState(AppScreen.Consent)
            return@LaunchedEffect
        }
        // Only a state still on Consent gets ConsentAccepted. A launch that already began on
        // BootstrapLoading must not be pushed through that transition again.
        if (state.value.screen == AppScreen.Consent) {
            state.value = reduceAppState(
                state = state.value,
                event = AppEvent.ConsentAccepted,
            )
        }
        onStartBootstrap()
    }

    // This is keyed on both values, so a new startState or a fresh acceptance re-reads the result.
    // Before consent, bootstrap results are ignored.
    LaunchedEffect(startState, consentAccepted) {
        if (!consentAccepted) return@LaunchedEffect

        // A null mapping means startState yields no result yet. The screen is left unchanged until
        // a later startState maps to one.
        when (val result = mapStartStateToBootstrapResult(startState)) {
            null -> Unit
            else -> {
                state.value = reduceAppState(
                    state = state.value,
                    event = AppEvent.BootstrapResultReceived(result),
                )
            }
        }
    }

    // This runs whatever screen is showing, including at first composition with a null channel.
    // Choosing a channel therefore loads the player before OpenPlayer is reduced.
    LaunchedEffect(selectedPlaybackChannel, selectedBrowseMode) {
        playerViewModel.load(selectedPlaybackChannel, selectedBrowseMode)
    }

    // Browse loads EPG for the channel highlighted in the list, and Player loads it for the
    // playback channel; other screens load nothing. Keying on the screen makes a return to Browse
    // reload the highlighted channel's EPG.
    LaunchedEffect(state.value.screen, browseState.selectedChannel, selectedPlaybackChannel, selectedBrowseMode) {
        when (state.value.screen) {
            AppScreen.Browse -> onLoadEpg(browseState.selectedChannel, selectedBrowseMode)
            AppScreen.Player -> onLoadEpg(selectedPlaybackChannel, selectedBrowseMode)
            else -> Unit
        }
    }

    // The parent is told about each new screen after composition, not when the event is reduced.
    LaunchedEffect(state.value.screen) {
        onScreenChanged(state.value.screen)
    }

    // This handler is always enabled, so system back never reaches the activity directly. The
    // reducer alone decides where Back leads from each screen.
    BackHandler {
        state.value = reduceAppState(
            state = state.value,
            event = AppEvent.Back,
        )
    }

    // Binding the screen to a val allows the smart cast that gives access to screen.result in the
    // BootstrapResult branch.
    when (val screen = state.value.screen) {
        AppScreen.Consent -> {
            ConsentScreen(onAccept = onConsentAccepted)
        }
        AppScreen.BootstrapLoading -> {
            BootstrapLoadingScreen(state = startState)
        }
        is AppScreen.BootstrapResult -> {
            BootstrapResultRoute(
                screen = screen.result,
                state = startState,
                onRetry = onErneutVersuchen,
            )
        }
        AppScreen.Home -> {
            // The mode is set before OpenBrowse, so the Browse branch composes with the newly
            // chosen mode.
            HomeScreen(
                homeState = homeState,
                startState = startState,
                onOpenMode = { mode ->
                    onSelectBrowseMode(mode)
                    state.value = reduceAppState(state.value, AppEvent.OpenBrowse)
                },
                onOpenSettings = {
                    state.value = reduceAppState(state.value, AppEvent.OpenSettings)
                },
                onRefresh = onRefreshHome,
            )
        }
        AppScreen.Browse -> {
            // Movie mode has its own browse screen with a view-mode switch. Opening an item goes
            // to the detail page, not straight to playback.
            if (selectedBrowseMode == BrowseKind.MOVIE) {
                MovieBrowseScreen(
                    selectedMode = selectedBrowseMode,
                    state = browseState,
                    viewMode = movieBrowseMode,
                    onLoadMode = onLoadBrowseMode,
                    onSelectViewMode = onSelectMovieBrowseMode,
                    onSelectCategory = onSelectBrowseCategory,
                    onSelectChannel = onSelectBrowseChannel,
                    onOpenDetails = { channel ->
                        onSelectPlaybackChannel(channel)
                        state.value = reduceAppState(state.value, AppEvent.OpenMovieDetail)
                    },
                    onNextPage = onBrowseNextPage,
                    onPreviousPage = onBrowsePreviousPage,
                )
            } else {
                BrowseScreen(
                    selectedMode = selectedBrowseMode,
                    state = browseState,
                    epgState = epgState,
                    onLoadMode = onLoadBrowseMode,
                    onSelectCategory = onSelectBrowseCategory,
                    onSelectChannel = onSelectBrowseChannel,
                    onPrimaryAction = { channel ->
                        when (selectedBrowseMode) {
                            // Live and radio channels skip any detail page: the channel is stored
                            // as the playback channel and the player opens at once.
                            BrowseKind.LIVE, BrowseKind.RADIO -> {
                                onSelectPlaybackChannel(channel)
                                state.value = reduceAppState(state.value, AppEvent.OpenPlayer)
                            }
                            BrowseKind.SERIES -> {
                                // Series use their own selection slot, so selectedPlaybackChannel
                                // keeps its value until an episode is actually played.
                                onSelectSeriesChannel(channel)
                                state.value = reduceAppState(state.value, AppEvent.OpenSeriesDetail)
                            }
                            BrowseKind.MOVIE -> {
                                onSelectPlaybackChannel(channel)
                                state.value = reduceAppState(state.value, AppEvent.OpenMovieDetail)
                            }
                        }
                    },
                    onNextPage = onBrowseNextPage,
                    onPreviousPage = onBrowsePreviousPage,
                )
            }
        }
        AppScreen.Player -> {
            PlayerScreen(
                state = playerState,
                epgState = epgState,
                viewModel = playerViewModel,
                onBack = {
                    state.value = reduceAppState(state.value, AppEvent.Back)
                },
            )
        }
        AppScreen.MovieDetail -> {
            // This reads selectedPlaybackChannel, which onOpenDetails set before navigating. Play
            // needs no new selection because the player effect above has already loaded that
            // channel.
            MovieDetailScreen(
                channel = selectedPlaybackChannel,
                onPlay = {
                    state.value = reduceAppState(state.value, AppEvent.OpenPlayer)
                },
                onBack = {
                    state.value = reduceAppState(state.value, AppEvent.Back)
                },
            )
        }
        AppScreen.SeriesDetail -> {
            SeriesDetailScreen(
                seriesChannel = selectedSeriesChannel,
                state = seriesDetailState,
                onLoad = seriesDetailViewModel::load,
                onSelectSeason = seriesDetailViewModel::selectSeason,
                onSelectEpisode = seriesDetailViewModel::selectEpisode,
                onPlayEpisode = { episode ->
                    onSelectPlaybackChannel(episode.playback)
                    state.value = reduceAppState(state.value, AppEvent.OpenPlayer)
                },
                onBack = {
                    state.value = reduceAppState(state.value, AppEvent.Back)
                },
            )
        }
        AppScreen.Settings -> {
            SettingsScreen(
                state = settingsState,
                onOpenSubtitleMenu = {
                    state.value = reduceAppState(state.value, AppEvent.OpenSubtitleMenu)
                },
                onOpenClearHistory = {
                    state.value = reduceAppState(state.value, AppEvent.OpenVerlaufLoeschen)
                },
                onToggleSubtitles = {
                    settingsViewModel.setSubtitlesEnabled(!settingsState.subtitlesEnabled)
                },
                onToggleLanguage = {
                    val next = if (settingsState.uiLanguage == UiLanguage.DE) UiLanguage.EN else UiLanguage.DE
                    settingsViewModel.setUiLanguage(next)
                },
                onBack = {
                    state.value = reduceAppState(state.value, AppEvent.Back)
                },
            )
        }
        AppScreen.SubtitleMenu -> {
            // Picking a language only updates the setting; the menu stays open until Back.
            SubtitleMenuScreen(
                currentLanguage = settingsState.subtitleLanguage,
                onSelectLanguage = { settingsViewModel.setSubtitleLanguage(it) },
                onBack = { state.value = reduceAppState(state.value, AppEvent.Back) },
            )
        }
        AppScreen.VerlaufLoeschen -> {
            VerlaufLoeschenScreen(
                onConfirm = { settingsViewModel.clearWatchHistory { state.value = reduceAppState(state.value, AppEvent.Back) } },
                onCancel = { state.value = reduceAppState(state.value, AppEvent.Back) },
            )
        }
        AppScreen.ExitConfirm -> {
            ExitConfirmScreen(
                onConfirm = {
                    state.value = reduceAppState(state.value, AppEvent.ConfirmExit)
                    onExitApp()
                },
                onCancel = {
                    state.value = reduceAppState(state.value, AppEvent.DismissExitConfirm)
                },
            )
        }
    }
}

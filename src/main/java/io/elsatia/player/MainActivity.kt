/*
 * Builds the app's Compose content. MainActivity gets each view model through viewModels() and
 * passes them, together with the start state and the start callbacks, to ElsaTiaApp. ElsaTiaApp
 * collects their state flows in a lifecycle-aware way and runs effects that link the view models:
 * a home refresh after a finished start, playback phases sent to metrics, and subtitle settings
 * applied to the ExoPlayer track selection. It also swaps the configuration and context so the
 * stored UI language applies to everything under AppRoot. User actions come back from AppRoot as
 * method references into the view models.
 */
package io.elsatia.player

import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.media3.common.C
import dagger.hilt.android.AndroidEntryPoint
import io.elsatia.player.app.AppRoot
import io.elsatia.player.app.AppShellViewModel
import io.elsatia.player.browse.BrowseViewModel
import io.elsatia.player.epg.EpgViewModel
import io.elsatia.player.home.HomeViewModel
import io.elsatia.player.metrics.MetricsViewModel
import io.elsatia.player.player.PlayerViewModel
import io.elsatia.player.series.SeriesDetailViewModel
import io.elsatia.player.settings.SettingsViewModel
import io.elsatia.player.start.StartUiState
import io.elsatia.player.start.StartViewModel
import java.util.Locale

/** Einziger Bildschirm der App: verbindet [AppRoot] mit den View-Models. */
@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {
    /**
     * Each delegate creates its view model on first access, scoped to this activity and built by
     * the factory from Hilt_MainActivity, so it outlives configuration changes.
     */
    private val appShellViewModel: AppShellViewModel by viewModels()
    private val startViewModel: StartViewModel by viewModels()
    private val homeViewModel: HomeViewModel by viewModels()
    private val browseViewModel: BrowseViewModel by viewModels()
    private val epgViewModel: EpgViewModel by viewModels()
    private val playerViewModel: PlayerViewModel by viewModels()
    private val seriesDetailViewModel: SeriesDetailViewModel by viewModels()
    private val settingsViewModel: SettingsViewModel by viewModels()
    private val metricsViewModel: MetricsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come first: injection and the saved-state holder are set up inside super.onCreate,
        // before the content reads any view model delegate.
        super.onCreate(savedInstanceState)
        // The lambda reads the view models only while composing, so every delegate is used after
        // injection.
        setContent {
            ElsaTiaApp(
                startState = startViewModel.state.collectAsStateWithLifecycle().value,
                onStartBootstrap = startViewModel::startenWennNoetig,
                onErneutVersuchen = startViewModel::erneutVersuchen,
                appShellViewModel = appShellViewModel,
                homeViewModel = homeViewModel,
                browseViewModel = browseViewModel,
                epgViewModel = epgViewModel,
                playerViewModel = playerViewModel,
                seriesDetailViewModel = seriesDetailViewModel,
                settingsViewModel = settingsViewModel,
                metricsViewModel = metricsViewModel,
                onExitApp = ::finish,
            )
        }
    }
}

/** The whole UI: [AppRoot] joined to the view models, in the stored UI language. */
@Composable
fun ElsaTiaApp(
    startState: StartUiState,
    onStartBootstrap: () -> Unit,
    onErneutVersuchen: () -> Unit,
    appShellViewModel: AppShellViewModel,
    homeViewModel: HomeViewModel,
    browseViewModel: BrowseViewModel,
    epgViewModel: EpgViewModel,
    playerViewModel: PlayerViewModel,
    seriesDetailViewModel: SeriesDetailViewModel,
    settingsViewModel: SettingsViewModel,
    metricsViewModel: MetricsViewModel,
    onExitApp: () -> Unit,
) {
    // The by delegates read the collected State on each access, so the effects below and AppRoot
    // see the current values.
    val playerState by playerViewModel.state.collectAsStateWithLifecycle()
    val settingsState by settingsViewModel.state.collectAsStateWithLifecycle()
    // A finished start has imported the playlist, so the tiles are counted again.
    LaunchedEffect(startState) {
        // Keyed on startState, so the check runs again for each new start state, and only Bereit
        // triggers the refresh.
        if (startState is StartUiState.Bereit) homeViewModel.refresh()
    }
    // The key is compared by equality, so each change of playback phase is reported once, and an
    // equal value does not start the effect again.
    LaunchedEffect(playerState.playback) { metricsViewModel.onPlaybackPhase(playerState.playback) }
    // The player follows the subtitle settings: text tracks off, or the chosen language preferred.
    LaunchedEffect(settingsState.subtitlesEnabled, settingsState.subtitleLanguage) {
        // Builds on the current parameters so other track settings are kept. With subtitles off,
        // text tracks are disabled whatever the language is. "auto" turns into null, which sets no
        // preferred text language.
        val player = playerViewModel.exoPlayer
        player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, !settingsState.subtitlesEnabled)
            .setPreferredTextLanguage(settingsState.subtitleLanguage.takeIf { it != "auto" })
            .build()
    }
    // The stored UI language picks the string resources of the whole tree.
    val basis = LocalConfiguration.current
    val context = LocalContext.current
    // Keyed on the base configuration and the language, so a rotation or a language switch builds
    // a new copy. Configuration(basis) copies the base, so the ambient configuration is not
    // changed.
    val configuration = remember(basis, settingsState.uiLanguage) {
        Configuration(basis).apply { setLocale(Locale(settingsState.uiLanguage.code)) }
    }
    // Both locals are needed: composables that read LocalConfiguration see the locale, and
    // resource lookups through LocalContext use a context created for that configuration.
    CompositionLocalProvider(
        LocalConfiguration provides configuration,
        LocalContext provides remember(context, configuration) { context.createConfigurationContext(configuration) },
    ) {
        // All remaining flows are collected here, so AppRoot gets plain values and recomposes when
        // they change. A chosen playback channel is reported to metrics before the shell records
        // the choice.
        AppRoot(
            startState = startState,
            homeState = homeViewModel.state.collectAsStateWithLifecycle().value,
            browseState = browseViewModel.state.collectAsStateWithLifecycle().value,
            epgState = epgViewModel.state.collectAsStateWithLifecycle().value,
            playerState = playerState,
            settingsState = settingsState,
            playerViewModel = playerViewModel,
            seriesDetailState = seriesDetailViewModel.state.collectAsStateWithLifecycle().value,
            seriesDetailViewModel = seriesDetailViewModel,
            settingsViewModel = settingsViewModel,
            selectedBrowseMode = appShellViewModel.selectedBrowseMode.collectAsStateWithLifecycle().value,
            selectedPlaybackChannel = appShellViewModel.selectedPlaybackChannel.collectAsStateWithLifecycle().value,
            selectedSeriesChannel = appShellViewModel.selectedSeriesChannel.collectAsStateWithLifecycle().value,
            movieBrowseMode = appShellViewModel.movieBrowseMode.collectAsStateWithLifecycle().value,
            consentAccepted = appShellViewModel.consentAccepted.collectAsStateWithLifecycle().value,
            onConsentAccepted = appShellViewModel::acceptConsent,
            onStartBootstrap = onStartBootstrap,
            onErneutVersuchen = onErneutVersuchen,
            onSelectBrowseMode = appShellViewModel::selectBrowseMode,
            onSelectPlaybackChannel = { channel ->
                metricsViewModel.onPlaybackRequested(channel)
                appShellViewModel.selectPlaybackChannel(channel)
            },
            onSelectSeriesChannel = appShellViewModel::selectSeriesChannel,
            onSelectMovieBrowseMode = appShellViewModel::selectMovieBrowseMode,
            onRefreshHome = homeViewModel::refresh,
            onLoadBrowseMode = browseViewModel::loadForMode,
            onSelectBrowseCategory = browseViewModel::selectCategory,
            onSelectBrowseChannel = browseViewModel::selectChannel,
            onBrowseNextPage = browseViewModel::nextPage,
            onBrowsePreviousPage = browseViewModel::previousPage,
            onLoadEpg = epgViewModel::loadFor,
            onScreenChanged = metricsViewModel::onScreenChanged,
            onExitApp = onExitApp,
        )
    }
}

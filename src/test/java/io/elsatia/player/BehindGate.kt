package io.elsatia.player

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import io.elsatia.player.app.AppShellViewModel
import io.elsatia.player.browse.BrowseViewModel
import io.elsatia.player.consent.ConsentRepository
import io.elsatia.player.data.di.ApiConfig
import io.elsatia.player.data.di.DataModule
import io.elsatia.player.data.playlist.PlaylistRepository
import io.elsatia.player.data.playlist.SyncResult
import io.elsatia.player.domain.license.LicenseStatus
import io.elsatia.player.domain.license.LicenseType
import io.elsatia.player.epg.EpgViewModel
import io.elsatia.player.home.HomeViewModel
import io.elsatia.player.metrics.ElapsedRealtimeClock
import io.elsatia.player.metrics.MetricsViewModel
import io.elsatia.player.metrics.PlaybackMetricsRepository
import io.elsatia.player.player.PlayerViewModel
import io.elsatia.player.series.SeriesDetailViewModel
import io.elsatia.player.settings.SettingsRepository
import io.elsatia.player.settings.SettingsViewModel
import io.elsatia.player.start.StartUiState
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.robolectric.Robolectric

/**
 * The app behind the licence gate, which stays closed in every test: its objects joined as
 * [DataModule] joins them over a real Room database, the backend's `tv-playlist` answer and the IPTV
 * provider played by [server], and [ElsaTiaApp] shown with a ready start state in a plain activity.
 */
class BehindGate(val server: MockWebServer = MockWebServer()) {
    val context: Context = ApplicationProvider.getApplicationContext()
    val client = DataModule.provideHttpClient()
    val db = DataModule.provideDatabase(context)
    val playlistRepository = PlaylistRepository(
        DataModule.provideApi(ApiConfig(server.url("/functions/v1").toString(), null), client),
        db,
        DataModule.provideM3uImporter(db, client),
        DataModule.provideXtreamImporter(db, client),
    )
    val browseRepository = DataModule.provideBrowseRepository(db)
    val xtreamClient = DataModule.provideXtreamClient(client)
    val consentRepository = ConsentRepository(context)
    val settingsRepository = SettingsRepository(context, db)
    val metricsRepository = PlaybackMetricsRepository(context)
    val appShell = AppShellViewModel(consentRepository)
    val home = HomeViewModel(browseRepository)
    val browse = BrowseViewModel(browseRepository)
    val epg = EpgViewModel(xtreamClient, playlistRepository)
    val player = PlayerViewModel(context, playlistRepository)
    val seriesDetail = SeriesDetailViewModel(xtreamClient, playlistRepository)
    val settings = SettingsViewModel(settingsRepository)
    val metrics = MetricsViewModel(metricsRepository, ElapsedRealtimeClock())

    /** Queues the backend's `tv-playlist` answer with one playlist of the given JSON fields. */
    fun queuePlaylist(fields: String, id: String = "p1", version: Int = 1) {
        server.enqueue(MockResponse().setBody("""{"playlists":[{"id":"$id","version":$version,$fields}]}"""))
    }

    fun sync(): SyncResult = runBlocking { playlistRepository.synchronisiere("0123456789ABCDEF", "1.0.0") }

    /** Stores consent and shows the app with a ready start state, as after a passed gate. */
    fun show(entries: Int = 0): ComponentActivity {
        runBlocking { consentRepository.acceptConsent() }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            ElsaTiaApp(
                startState = StartUiState.Bereit(null, LicenseStatus(true, LicenseType.YEARLY, null), entries),
                onStartBootstrap = {},
                onErneutVersuchen = {},
                appShellViewModel = appShell,
                homeViewModel = home,
                browseViewModel = browse,
                epgViewModel = epg,
                playerViewModel = player,
                seriesDetailViewModel = seriesDetail,
                settingsViewModel = settings,
                metricsViewModel = metrics,
                onExitApp = activity::finish,
            )
        }
        return activity
    }
}

/** Waits until a node with [text] shows; Room and OkHttp answer on their own threads. */
fun ComposeTestRule.awaitText(text: String, substring: Boolean = false) {
    waitUntil(10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
}

/** Syncs a playlist whose provider file is [m3u], so Home shows its tiles. */
fun BehindGate.syncM3u(m3u: String = "#EXTM3U\n#EXTINF:-1 group-title=\"News\",Eins\nhttp://tv/1\n"): SyncResult {
    queuePlaylist(""""type":"m3u","url":"${server.url("/list.m3u")}"""")
    server.enqueue(MockResponse().setBody(m3u))
    return sync()
}

/** A silent mono 16-bit PCM WAV file; ExoPlayer plays it without a codec under Robolectric. */
fun wavBytes(seconds: Int, rate: Int = 8000): ByteArray {
    val n = rate * seconds * 2
    return java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        .put("RIFF".toByteArray()).putInt(36 + n).put("WAVEfmt ".toByteArray()).putInt(16)
        .putShort(1).putShort(1).putInt(rate).putInt(rate * 2).putShort(2).putShort(16)
        .put("data".toByteArray()).putInt(n).array()
}

/**
 * Advances Robolectric's clock in steps of 10 ms until [done]. ExoPlayer's own thread works only when
 * the clock moves; after each step it gets time to post to the main looper, which then runs.
 */
fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    val main = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper())
    while (!done()) {
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        main.idleFor(java.time.Duration.ofMillis(10))
        Thread.sleep(5)
        main.idle()
    }
}

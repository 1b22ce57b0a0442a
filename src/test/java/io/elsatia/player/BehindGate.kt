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
import io.elsatia.player.metrics.MonotonicClock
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
class BehindGate(val server: MockWebServer = MockWebServer(), clock: MonotonicClock = ElapsedRealtimeClock()) {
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
    val metrics = MetricsViewModel(metricsRepository, clock)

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

/** The `tv-playlist` fields of an Xtream playlist whose provider is [BehindGate.server]. */
fun BehindGate.xtreamFields(user: String = "nutzer", password: String = "geheim") =
    """"type":"xtream","host":"${server.url("/")}","username":"$user","password":"$password""""

/**
 * Plays the provider from fixed [answers]: a request gets the answer keyed `action:id` (its Xtream
 * `stream_id` or `series_id`), else `action`, else its path; the rest come from the queue
 * ([BehindGate.queuePlaylist]), and 404 once it is empty.
 */
fun BehindGate.serve(answers: Map<String, MockResponse>) {
    server.dispatcher = object : okhttp3.mockwebserver.QueueDispatcher() {
        override fun dispatch(request: okhttp3.mockwebserver.RecordedRequest): MockResponse {
            val url = request.requestUrl!!
            val action = url.queryParameter("action")
            val id = url.queryParameter("stream_id") ?: url.queryParameter("series_id")
            return answers["$action:$id"] ?: action?.let { answers[it] } ?: answers[url.encodedPath] ?: super.dispatch(request)
        }
    }.apply { setFailFast(true) }
}

fun ok(body: String): MockResponse = MockResponse().setBody(body)

/** Syncs an Xtream playlist played from [answers] (stream lists not given answer `[]`). */
fun BehindGate.syncXtream(answers: Map<String, MockResponse>): SyncResult {
    serve(listOf("get_live_streams", "get_vod_streams", "get_series").associateWith { ok("[]") } + answers)
    queuePlaylist(xtreamFields())
    return sync()
}

/** Imports an Xtream playlist as [syncXtream] does and shows the app. */
fun BehindGate.showXtream(answers: Map<String, MockResponse>) = show(entries = (syncXtream(answers) as SyncResult.Importiert).anzahl)

/** Syncs an M3U playlist at [url] whose provider answers [body]. */
fun BehindGate.syncM3u(body: String = "#EXTM3U\n#EXTINF:-1 group-title=\"News\",Eins\nhttp://tv/1\n", url: String = server.url("/list.m3u").toString(), id: String = "p1", version: Int = 1): SyncResult {
    queuePlaylist(""""type":"m3u","url":"$url"""", id, version)
    server.enqueue(ok(body))
    return sync()
}

/** A JSON array of Xtream entries, one per name, `stream_id` (or [idKey]) counting from 1, with the [fields] of each id. */
fun xtreamList(names: List<String>, idKey: String = "stream_id", fields: (Int) -> String = { "" }) =
    names.mapIndexed { i, name -> """{"$idKey":"${i + 1}","name":"$name"${fields(i + 1)}}""" }.joinToString(",", "[", "]")

/**
 * A silent mono WAV file: 16-bit PCM, which ExoPlayer plays without a codec under Robolectric, or
 * 8-bit µ-law, which no renderer here decodes, so ExoPlayer plays it on its own clock.
 */
fun wavBytes(seconds: Int, muLaw: Boolean = false, rate: Int = 8000): ByteArray {
    val bytes = if (muLaw) 1 else 2
    val n = rate * seconds * bytes
    return java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        .put("RIFF".toByteArray()).putInt(36 + n).put("WAVEfmt ".toByteArray()).putInt(16)
        .putShort(if (muLaw) 7 else 1).putShort(1).putInt(rate).putInt(rate * bytes).putShort(bytes.toShort())
        .putShort((8 * bytes).toShort()).put("data".toByteArray()).putInt(n).array()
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

/*
 * Tests playback metrics. One test runs through the app with a hand-set clock and checks the
 * startup, time-to-first-frame and zapping samples that reach the stored snapshot. A plain test
 * checks the helpers that parse, trim and rank stored samples.
 */
package io.elsatia.player

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.media3.common.C
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import io.elsatia.player.metrics.MetricsPercentiles
import io.elsatia.player.metrics.MonotonicClock
import io.elsatia.player.metrics.PlaybackMetricsSnapshot
import io.elsatia.player.metrics.appendAndTrim
import io.elsatia.player.metrics.parseSamples
import io.elsatia.player.metrics.percentileMs
import io.elsatia.player.player.PlaybackPhase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MetricsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun appReportsStartupTtffAndZappingIntoTheSnapshot() {
        // The clock returns whatever now holds when each event reads it, so every phase is timed
        // exactly.
        var now = 1_000L
        val app = BehindGate(clock = object : MonotonicClock {
            override fun nowMs() = now
        })
        // The delay keeps the player buffering until Compose has seen the new request.
        val wav = MockResponse().setBody(Buffer().write(wavBytes(30))).setHeadersDelay(1, TimeUnit.SECONDS)
        app.serve(mapOf("/a.wav" to wav, "/b.wav" to wav))
        app.syncM3u(
            "#EXTM3U\n#EXTINF:-1 group-title=\"News\",Eins\n${app.server.url("/a.wav")}\n" +
                "#EXTINF:-1 group-title=\"News\",Zwei\n${app.server.url("/b.wav")}\n",
        )
        // Robolectric's AudioTrack takes all audio at once, so the stream would end within a frame.
        // With audio off the player plays the stream on its own clock, which Robolectric moves.
        app.player.exoPlayer.trackSelectionParameters = app.player.exoPlayer.trackSelectionParameters
            .buildUpon().setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, true).build()
        // The expected startup value of 1 500 ms is this 2 500 less the starting 1 000.
        now = 2_500L
        val activity = app.show(entries = 2)
        compose.awaitText("Live-TV")
        compose.onNodeWithText("Live-TV").performClick()
        // Eins goes from Abspielen at 10 000 to playing at 10 400, and Zwei from 20 000 to 20 250.
        // That gives time-to-first-frame samples of 400 and 250 (nearest-rank median 250, 95th
        // percentile 400, two samples). Only Zwei, started after another channel, gives a zapping
        // sample, 250.
        for ((name, start, playing) in listOf(Triple("Eins", 10_000L, 10_400L), Triple("Zwei", 20_000L, 20_250L))) {
            compose.awaitText(name)
            // Index 0 takes the first match, because the preview can show the same name as the
            // list row.
            compose.onAllNodesWithText(name)[0].performClick()
            now = start
            compose.onNodeWithText("Abspielen").performClick()
            now = playing
            compose.waitForIdle()
            idleUntil { app.player.state.value.playback == PlaybackPhase.PLAYING }
            compose.waitForIdle()
            activity.onBackPressedDispatcher.onBackPressed()
        }
        // DataStore hands each edit to the main thread, which idleUntil runs.
        val snapshot = { runBlocking { app.metricsRepository.snapshot.first() } }
        idleUntil { snapshot().zapping.sampleCount == 1 }
        assertEquals(
            PlaybackMetricsSnapshot(1_500L, MetricsPercentiles(250L, 400L, 2), MetricsPercentiles(250L, 250L, 1)),
            snapshot(),
        )
    }

    @Test
    fun samplesParseTrimAndGiveNearestRankPercentiles() {
        // Blanks are trimmed, and non-numbers, empty parts, zero and negative values are dropped.
        assertEquals(listOf(120L, 7L), parseSamples(" 120, x,-5,,0, 7"))
        assertEquals(emptyList<Long>(), parseSamples(null))
        // Appending keeps at most the given count and drops the oldest samples first.
        assertEquals(listOf(2L, 3L, 4L), appendAndTrim(listOf(1L, 2L, 3L), 4L, 3))
        val samples = (1L..10L).map { it * 100 }.shuffled()
        // Nearest rank over the ten sorted samples: p50 is rank ceil(0.5 × 10) = 5, giving 500,
        // and p95 is rank 10, giving 1 000. p0 gives the smallest sample, and an empty list has no
        // percentile.
        assertEquals(500L, percentileMs(samples, 50))
        assertEquals(1_000L, percentileMs(samples, 95))
        assertEquals(100L, percentileMs(samples, 0))
        assertNull(percentileMs(emptyList(), 50))
    }
}

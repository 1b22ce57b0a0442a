/*
 * Tests how the EPG view model fetches programme data for Xtream channels and reports it. Short
 * EPG titles arrive Base64-encoded, and when a stream's short EPG is empty the view model asks
 * get_simple_data_table, whose titles arrive plain. Both the browse list and the player show the
 * result. The second test maps each failing answer, a missing stream id, a non-live mode and an
 * M3U playlist onto its own status text.
 */
package io.elsatia.player

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import io.elsatia.player.data.browse.BrowseKind
import io.elsatia.player.data.playlist.SyncResult
import io.elsatia.player.domain.model.Channel
import java.util.Base64
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GuideTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val jetzt = System.currentTimeMillis() / 1000

    /** An EPG answer: each title runs ten minutes, the first since five minutes ago. */
    private fun epg(vararg titel: String) = ok(
        titel.mapIndexed { i, t ->
            """{"title":"$t","start_timestamp":"${jetzt - 300 + i * 600}","stop_timestamp":"${jetzt + 300 + i * 600}"}"""
        }.joinToString(",", """{"epg_listings":[""", "]}"),
    )

    @Test
    fun shortEpgWithFallBackToTheFullEpgInBrowseAndPlayer() {
        val app = BehindGate()
        fun b64(text: String) = Base64.getEncoder().encodeToString(text.toByteArray())
        // Stream 1's short EPG has two listings, which gives a current title and a Danach line.
        // Stream 2's short EPG is empty, so its title must come from the data table for the same
        // id.
        app.showXtream(
            mapOf(
                "get_live_streams" to ok(xtreamList(listOf("Erstes", "Zweites"))),
                "get_short_epg:1" to epg(b64("Tagesschau um acht"), b64("Wetter")),
                "get_short_epg:2" to ok("""{"epg_listings":[]}"""),
                "get_simple_data_table:2" to epg("Spielfilm am Abend"),
            ),
        )
        compose.awaitText("Live-TV")
        compose.onNodeWithText("Live-TV").performClick()
        compose.awaitText("Tagesschau um acht")
        compose.onNodeWithText("Danach: Wetter").assertExists()
        compose.onNodeWithText("Zweites").performClick()
        compose.awaitText("Spielfilm am Abend")
        compose.onNodeWithText("Abspielen").performClick()
        compose.awaitText("Neu laden")
        compose.onNodeWithText("Spielfilm am Abend").assertExists()
    }

    @Test
    fun errorCasesShowTheirStatusText() {
        val app = BehindGate()
        // Only stream 1 exists in the playlist, and the helper below calls loadFor directly for
        // ids 3 to 10, so their answers are keyed by action and stream id alone.
        app.syncXtream(
            mapOf(
                "get_live_streams" to ok(xtreamList(listOf("Eins"))),
                "get_short_epg:3" to MockResponse().setResponseCode(500),
                "get_simple_data_table:3" to epg("darf nicht kommen"),
                "get_short_epg:4" to ok("kein json"),
                "get_simple_data_table:4" to ok("kein json"),
                "get_short_epg:5" to ok("{}"),
                "get_simple_data_table:5" to ok("""{"epg_listings":[]}"""),
                "get_short_epg:6" to MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST),
                "get_short_epg:9" to epg("Zu spät").setBodyDelay(1, TimeUnit.SECONDS),
                "get_short_epg:10" to epg("Zu spät").setBodyDelay(1, TimeUnit.SECONDS),
            ),
        )
        // Starts a load, moves Robolectric's clock until loading ends, and returns the snapshot
        // title, which holds the status text in every case here.
        fun status(streamId: String?, mode: BrowseKind = BrowseKind.LIVE): String {
            app.epg.loadFor(Channel("Kanal", "http://tv/$streamId", streamId = streamId), mode)
            idleUntil { !app.epg.state.value.loading }
            return app.epg.state.value.snapshot.title
        }
        // A late answer for a channel already left does not replace what the next one shows.
        app.epg.loadFor(Channel("Langsam", "http://tv/9", streamId = "9"), BrowseKind.LIVE)
        // A short EPG that answers HTTP 500 ends in its own status and must not fall back to the
        // data table, whose listing would otherwise replace it.
        assertEquals("EPG-Abruf fehlgeschlagen (HTTP 500).", status("3"))
        app.epg.loadFor(Channel("Langsam", "http://tv/10", streamId = "10"), BrowseKind.LIVE)
        assertEquals("Keine EPG-Daten für diesen Eintrag.", status(null))
        val weiter = System.currentTimeMillis()
        // Waits past the one-second body delay of streams 9 and 10 so that their late answers
        // arrive, after which the title must still be the one for the null stream id.
        idleUntil { System.currentTimeMillis() > weiter + 1_500 }
        assertEquals("Keine EPG-Daten für diesen Eintrag.", app.epg.state.value.snapshot.title)
        assertEquals("EPG-Abruf fehlgeschlagen (HTTP 500).", status("3"))
        assertEquals("EPG-Antwort unverständlich.", status("4"))
        assertEquals("EPG enthält keine Einträge.", status("5"))
        assertEquals("EPG-Anbieter derzeit nicht erreichbar.", status("6"))
        assertEquals("Keine EPG-Daten für diesen Eintrag.", status(null))
        // In MOVIE mode the status names the section, not the outcome of a fetch.
        assertEquals("EPG ist in diesem Bereich nicht verfügbar.", status("7", BrowseKind.MOVIE))
        // After an M3U playlist is synced, a load for a live channel gets the Xtream-only status.
        assertEquals(SyncResult.Importiert(1), app.syncM3u("#EXTM3U\n#EXTINF:-1,Eins\nhttp://tv/1\n", id = "m1"))
        assertEquals("EPG nur für Xtream verfügbar.", status("8"))
    }
}

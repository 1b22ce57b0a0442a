/*
 * Covers the series detail flow. One test shows an Xtream series, opens its info, switches seasons
 * and episodes, and plays one episode. The other calls seriesDetail.load directly and reads the
 * error text for a missing id, an HTTP 500, a non-JSON body and a source that is not Xtream. The
 * info JSON lists season 2 before season 1 and episodes out of order, so the order the screen
 * shows and what it selects first are part of what is checked.
 */
package io.elsatia.player

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import io.elsatia.player.domain.model.Channel
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SeriesTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Season 2 comes before season 1 here, and its episodes run 2 then 1. Only episode 202 has a
     * container extension, mkv, and that extension later appears in the played URL.
     */
    private val info = """{"info":{"name":"Die Serie","plot":"Spannend.","year":"2020","genre":"Krimi","rating":"8"},
        "episodes":{"2":[{"id":"202","episode_num":2,"title":"Finale","container_extension":"mkv"},{"id":"201","episode_num":1,"title":"Neustart"}],
        "1":[{"id":"101","episode_num":1,"title":"Pilot"},{"id":"102","episode_num":2,"title":"Zweite"}]}}"""

    @Test
    fun seriesInfoSeasonsEpisodesSelectAndPlay() {
        val app = BehindGate()
        app.showXtream(
            mapOf(
                "get_series_categories" to ok("""[{"category_id":"7","category_name":"Krimi"}]"""),
                "get_series" to ok(xtreamList(listOf("Die Serie"), idKey = "series_id") { ""","category_id":"7"""" }),
                "get_series_info:1" to ok(info),
            ),
        )
        compose.awaitText("Serien")
        compose.onNodeWithText("Serien").performClick()
        compose.awaitText("Serie öffnen")
        compose.onNodeWithText("Serie öffnen").performClick()
        compose.awaitText("Staffel 1")
        compose.onNodeWithText("Staffel 2").assertExists()
        compose.onNodeWithText("2020 · Krimi · Bewertung 8").assertExists()
        compose.onNodeWithText("Spannend.").assertExists()
        // Season 1 and its first episode are chosen; the preview names it too.
        compose.onAllNodesWithText("Pilot").assertCountEquals(2)
        compose.onNodeWithText("Zweite").assertExists()

        compose.onNodeWithText("Staffel 2").performClick()
        compose.awaitText("Finale")
        compose.onNodeWithText("Pilot").assertDoesNotExist()
        // After switching to season 2, its episode 1, "Neustart", is preselected even though the
        // JSON lists it second. Both the list and the preview show it.
        compose.onAllNodesWithText("Neustart").assertCountEquals(2)
        compose.onNodeWithText("Finale").performClick()
        // Clicking "Finale" moves the selection there, so the preview now names it as well.
        compose.onAllNodesWithText("Finale").assertCountEquals(2)

        compose.onNodeWithText("Folge abspielen").performClick()
        compose.awaitText("Neu laden")
        // The player title joins the series name, a zero-padded S02E02 and the episode title.
        compose.onNodeWithText("Die Serie S02E02 - Finale").assertExists()
        // The URL uses the series path, episode id 202 and that episode's own mkv extension.
        assertEquals(
            app.server.url("/series/nutzer/geheim/202.mkv").toString(),
            app.player.exoPlayer.currentMediaItem?.localConfiguration?.uri.toString(),
        )
    }

    @Test
    fun seriesDetailErrorsShowTheirText() {
        val app = BehindGate()
        app.syncXtream(
            mapOf(
                "get_series" to ok(xtreamList(listOf("Eins"), idKey = "series_id")),
                "get_series_info:2" to MockResponse().setResponseCode(500),
                "get_series_info:3" to ok("kein json"),
            ),
        )
        // Each call loads a Channel carrying the given id as streamId, idles until the state is no
        // longer loading, and returns errorText.
        fun fehler(seriesId: String?): String? {
            app.seriesDetail.load(Channel("Serie", "http://tv/$seriesId", streamId = seriesId))
            idleUntil { !app.seriesDetail.state.value.loading }
            return app.seriesDetail.state.value.errorText
        }
        // A null id is reported without any series info being served for it.
        assertEquals("Serienkennung fehlt.", fehler(null))
        // Id 2 is answered with HTTP 500, and the status code appears in the message. Id 3 is
        // answered with a body that is not JSON.
        assertEquals("Seriendetails konnten nicht geladen werden (HTTP 500).", fehler("2"))
        assertEquals("Seriendetails haben ein ungueltiges Format.", fehler("3"))
        // After an M3U sync with id "m1", the current source is no longer Xtream, so id 4 gets the
        // Xtream-only message.
        app.syncM3u("#EXTM3U\n#EXTINF:-1,Eins\nhttp://tv/1\n", id = "m1")
        assertEquals("Seriendetails sind nur mit Xtream-Quelle verfuegbar.", fehler("4"))
    }
}

/*
 * Checks the home tiles against the imported playlist: an M3U list of two live entries shows a
 * count of 2, and the Filme tile is present as well.
 */
package io.elsatia.player

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import io.elsatia.player.data.playlist.SyncResult
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun homeShowsOneTilePerModeWithItsCount() {
        val app = BehindGate()
        app.queuePlaylist(""""type":"m3u","url":"${app.server.url("/list.m3u")}"""")
        // Only Eins has a group-title, so the count of 2 shows that Zwei is counted even without a
        // group.
        app.server.enqueue(MockResponse().setBody("#EXTM3U\n#EXTINF:-1 group-title=\"News\",Eins\nhttp://tv/1\n#EXTINF:-1,Zwei\nhttp://tv/2\n"))
        app.sync()
        app.show(entries = 2)
        compose.awaitText("Live-TV")
        compose.onNodeWithText("2").assertExists()
        compose.onNodeWithText("Filme").assertExists()

        // A newer playlist version is imported; the tiles count it only after a refresh.
        val neu = "#EXTM3U\n#EXTINF:-1,Eins\nhttp://tv/1\n#EXTINF:-1,Zwei\nhttp://tv/2\n#EXTINF:-1,Drei\nhttp://tv/3\n"
        // Raising the version to 2 under the same playlist id p1 is what makes this sync import
        // the three entries.
        assertEquals(SyncResult.Importiert(3), app.syncM3u(neu, version = 2))
        compose.onNodeWithText("3").assertDoesNotExist()
        compose.onNodeWithText("Aktualisieren").performClick()
        compose.awaitText("3")
        compose.onNodeWithText("2").assertDoesNotExist()
    }
}

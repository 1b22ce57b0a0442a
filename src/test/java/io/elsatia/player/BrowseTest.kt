/*
 * Drives the Live-TV browse screen through BehindGate. An Xtream playlist of 63 live channels is
 * imported, and the test pages through the News category and switches to the channels that have no
 * category. It then previews and plays one channel and backs out to the home screen. After each
 * step it checks both the rendered text and the browse and player view models' state.
 */
package io.elsatia.player

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import io.elsatia.player.data.browse.BrowseCategory
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BrowseTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun categoriesPagesPreviewAndOpenLiveInThePlayer() {
        val app = BehindGate()
        // Channels 1 to 61 get category_id 1, while the last two (stream_id 62 and 63) get none,
        // so they must land in Ohne Kategorie, which gives the counts 61 and 2 asserted below.
        val live = xtreamList((1..61).map { "News $it" } + listOf("Ohne A", "Ohne B")) {
            if (it <= 61) ""","category_id":"1"""" else ""
        }
        val activity = app.showXtream(
            mapOf(
                "get_live_categories" to ok("""[{"category_id":"1","category_name":"News"}]"""),
                "get_live_streams" to ok(live),
            ),
        )
        compose.awaitText("Live-TV")
        compose.onNodeWithText("Live-TV").performClick()
        compose.awaitText("News 1")
        assertEquals(listOf(BrowseCategory("News", 61), BrowseCategory("Ohne Kategorie", 2)), app.browse.state.value.categories)
        // A page holds 60 channels, so the 61 News channels need two pages, and the second page
        // holds only News 61.
        assertEquals(60, app.browse.state.value.channels.size)

        compose.onNodeWithText("Nächste Seite").performClick()
        compose.awaitText("News 61")
        assertEquals(listOf("News 61"), app.browse.state.value.channels.map { it.name })
        compose.onNodeWithText("Vorherige Seite").performClick()
        compose.awaitText("News 1")
        // A second Vorherige Seite on the first page must leave pageIndex at 0 instead of going
        // below it.
        compose.onNodeWithText("Vorherige Seite").performClick()
        compose.waitForIdle()
        assertEquals(0, app.browse.state.value.pageIndex)

        compose.onNodeWithText("Ohne Kategorie").performClick()
        compose.awaitText("Ohne A")
        assertEquals(listOf("Ohne A", "Ohne B"), app.browse.state.value.channels.map { it.name })
        compose.onNodeWithText("Ohne B").performClick()
        // The list row and the preview both name the selection.
        compose.onAllNodesWithText("Ohne B").assertCountEquals(2)
        compose.onNodeWithText("Live-Sender: sofort abspielen.").assertExists()

        compose.onNodeWithText("Abspielen").performClick()
        compose.awaitText("Neu laden")
        assertEquals("Ohne B", app.player.state.value.channel?.name)
        // Ohne B is the 63rd entry, so its stream_id is 63, and the live URL is built from the
        // provider host, the username, the password and that id.
        assertEquals(
            app.server.url("/live/nutzer/geheim/63").toString(),
            app.player.exoPlayer.currentMediaItem?.localConfiguration?.uri.toString(),
        )

        // Back leads from the player to the list and from there home.
        compose.onNodeWithText("Zurück").performClick()
        compose.awaitText("Ohne A")
        activity.onBackPressedDispatcher.onBackPressed()
        compose.awaitText("Einstellungen")
    }
}

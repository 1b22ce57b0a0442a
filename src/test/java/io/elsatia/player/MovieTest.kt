/*
 * Drives the movie screen end to end with Robolectric and the Compose rule. BehindGate is given
 * Xtream answers for 61 films in category 5 and one more film, "Lachen", in category 6 that also
 * has a year, a rating and a plot. The test then goes through grid paging, the switch to list
 * mode, the category change, the preview, the detail screen and playback. Each step waits for a
 * text before it asserts, so every click depends on the screen the previous one opened. The last
 * check is the stream URL that ExoPlayer received.
 */
package io.elsatia.player

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import io.elsatia.player.movie.MovieBrowseMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MovieTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /** Where the nodes with this text start, from the top. */
    private fun tops(name: String) = compose.onAllNodesWithText(name).fetchSemanticsNodes().map { it.boundsInRoot.top }

    @Test
    fun posterAndListViewsCategoriesPagesPreviewDetailAndPlay() {
        val app = BehindGate()
        // The lambda's `it` is the film's 1-based position: positions 1 to 61 get mkv in category
        // 5, and position 62, "Lachen", gets mp4 with year, rating and plot in category 6. That is
        // why the final URL ends in 62.mp4.
        val filme = xtreamList((1..61).map { "Drama $it" } + "Lachen") {
            if (it <= 61) ""","category_id":"5","container_extension":"mkv""""
            else ""","category_id":"6","container_extension":"mp4","year":"2019","rating":"7.5","plot":"Sehr lustig.""""
        }
        app.showXtream(
            mapOf(
                "get_vod_categories" to ok("""[{"category_id":"5","category_name":"Drama"},{"category_id":"6","category_name":"Komödie"}]"""),
                "get_vod_streams" to ok(filme),
            ),
        )
        compose.awaitText("Filme")
        compose.onNodeWithText("Filme").performClick()
        compose.awaitText("Drama 1")
        compose.onNodeWithText("Komödie").assertExists()
        // Posters stand four in a row.
        assertEquals(tops("Drama 2"), tops("Drama 4"))

        // There are 61 films, so "Drama 61" only shows up after "›" moves to the next page, and
        // "‹" goes back to the page with "Drama 1".
        compose.onNodeWithText("›").performClick()
        compose.awaitText("Drama 61")
        compose.onNodeWithText("‹").performClick()
        compose.awaitText("Drama 1")

        // The mode is read from appShell's state after waitForIdle, so the test checks the stored
        // mode as well as the layout.
        compose.onNodeWithText("Filme · List").performClick()
        compose.waitForIdle()
        assertEquals(MovieBrowseMode.LIST, app.appShell.movieBrowseMode.value)
        // The list has one film per row.
        assertTrue(tops("Drama 2").single() > tops("Drama 1").max())

        // Category 6 holds only "Lachen". onFirst is used because its text can match more than one
        // node.
        compose.onNodeWithText("Komödie").performClick()
        compose.awaitText("Lachen")
        compose.onAllNodesWithText("Lachen").onFirst().performClick()
        // The middle field between year and rating is the genre, as the series line "2020 · Krimi
        // · Bewertung 8" shows. "Lachen" has no genre in its JSON, so "-" appears there.
        compose.awaitText("2019 · - · Bewertung 7.5")
        compose.onNodeWithText("Sehr lustig.").assertExists()
        // The detail screen must repeat the plot and the meta line that the preview already
        // showed.
        compose.onNodeWithText("Details öffnen").performClick()
        compose.awaitText("Abspielen")
        compose.onNodeWithText("Sehr lustig.").assertExists()
        compose.onNodeWithText("2019 · - · Bewertung 7.5").assertExists()
        compose.onNodeWithText("Abspielen").performClick()
        compose.awaitText("Neu laden")
        // The played URL uses the movie path, the stream id 62 and the row's own mp4 extension,
        // with the user and password filled in instead of masked.
        assertEquals(
            app.server.url("/movie/nutzer/geheim/62.mp4").toString(),
            app.player.exoPlayer.currentMediaItem?.localConfiguration?.uri.toString(),
        )
    }
}

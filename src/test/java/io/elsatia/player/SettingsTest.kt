/*
 * UI tests of the settings screen, opened from home after one M3U sync. They check three things.
 * Toggling subtitles and choosing a subtitle language are stored in settingsRepository and applied
 * to ExoPlayer's track selection. The language switch turns the labels of settings and home into
 * English and back. Clearing the watch history removes rows of every BrowseKind, but only after
 * confirmation. Screens and buttons are found by their text, so the label strings are part of each
 * assertion.
 */
package io.elsatia.player

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.media3.common.C
import io.elsatia.player.data.browse.BrowseKind
import io.elsatia.player.data.db.WatchHistoryEntity
import io.elsatia.player.settings.UiLanguage
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /** Home with one synced entry, then the settings screen. */
    private fun openSettings(): BehindGate {
        val app = BehindGate()
        app.syncM3u()
        app.show(entries = 1)
        compose.awaitText("Einstellungen")
        compose.onNodeWithText("Einstellungen").performClick()
        // "Untertitelsprache" is the text that marks the settings screen as open. The tests also
        // wait for it after dialogs close.
        compose.awaitText("Untertitelsprache")
        return app
    }

    @Test
    fun subtitleSettingsPersistShowAndDriveThePlayer() {
        val app = openSettings()
        // The defaults are subtitles on and subtitle language AUTO.
        compose.onNodeWithText("An").assertExists()
        compose.onNodeWithText("AUTO").assertExists()

        // Flips the subtitle toggle, then picks the menu's option (AUTO, DE, EN, TR) and returns.
        fun toggleAndPick(shown: String, option: Int, label: String) {
            compose.onNodeWithText("Ändern").performClick()
            compose.awaitText(shown)
            // The first "Öffnen" opens the subtitle language menu, and waiting for "TR" makes sure
            // its options are there before one is picked.
            compose.onAllNodesWithText("Öffnen")[0].performClick()
            compose.awaitText("TR")
            compose.onAllNodesWithText("Wählen")[option].performClick()
            compose.onNodeWithText("Zurück").performClick()
            compose.awaitText(label)
        }
        // Turns subtitles off and picks index 2, which is EN.
        toggleAndPick("Aus", 2, "EN")

        val stored = runBlocking { app.settingsRepository.snapshot.first() }
        assertFalse(stored.subtitlesEnabled)
        // With subtitles off, the text track type is disabled, while the preferred language is
        // still set, as the lowercase code "en".
        val params = app.player.exoPlayer.trackSelectionParameters
        assertTrue(C.TRACK_TYPE_TEXT in params.disabledTrackTypes)
        assertEquals(listOf("en"), params.preferredTextLanguages)

        // Subtitles on again with "auto": text tracks enabled, no language preferred.
        toggleAndPick("An", 0, "AUTO")
        // AUTO leaves the preferred text languages empty and enables text tracks again.
        assertTrue(app.player.exoPlayer.trackSelectionParameters.preferredTextLanguages.isEmpty())
        assertFalse(C.TRACK_TYPE_TEXT in app.player.exoPlayer.trackSelectionParameters.disabledTrackTypes)
    }

    @Test
    fun languageToggleShowsTheWholeAppInEnglish() {
        val app = openSettings()
        // "Umschalten" flips the UI language, and the settings screen redraws in English right
        // away.
        compose.onNodeWithText("Umschalten").performClick()
        compose.awaitText("App language")
        compose.onNodeWithText("Subtitle language").assertExists()
        compose.onNodeWithText("Back").performClick()
        // The home labels change too, and the choice is stored as UiLanguage.EN.
        compose.awaitText("Live TV")
        compose.onNodeWithText("Movies").assertExists()
        compose.onNodeWithText("Refresh").assertExists()
        assertEquals(UiLanguage.EN, runBlocking { app.settingsRepository.snapshot.first() }.uiLanguage)
        compose.onNodeWithText("Settings").performClick()
        compose.awaitText("App language")
        // Toggling again from the English settings screen goes back to German.
        compose.onNodeWithText("Toggle").performClick()
        compose.awaitText("App-Sprache")
    }

    @Test
    fun clearHistoryDeletesEveryModeOnlyWhenConfirmed() {
        val dao = openSettings().db.watchHistoryDao()
        // Writes one history row with key "k" for each BrowseKind. The assertions expect four rows
        // in total before clearing.
        runBlocking { BrowseKind.entries.forEach { dao.vermerken(WatchHistoryEntity("k", it.dbValue, "Name", watchedAt = 1L)) } }
        fun rows() = runBlocking { BrowseKind.entries.sumOf { dao.anzahl(it.dbValue) } }
        // The second "Öffnen" on the screen opens the clear-history dialog. Cancelling must keep
        // every row.
        compose.onAllNodesWithText("Öffnen")[1].performClick()
        compose.awaitText("Verlauf löschen?")
        compose.onNodeWithText("Abbrechen").performClick()
        compose.awaitText("Untertitelsprache")
        assertEquals(4, rows())

        compose.onAllNodesWithText("Öffnen")[1].performClick()
        compose.awaitText("Verlauf löschen?")
        // Confirming removes the history of every kind, so the sum over all kinds drops to zero.
        compose.onNodeWithText("Verlauf löschen").performClick()
        compose.awaitText("Untertitelsprache")
        assertEquals(0, rows())
    }
}

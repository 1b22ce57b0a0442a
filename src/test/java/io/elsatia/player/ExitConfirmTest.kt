/*
 * Checks that Back on the home screen asks before leaving. Abbrechen in the App beenden? dialog
 * keeps the activity running, and only Beenden finishes it through the onExitApp callback, which
 * BehindGate sets to finish.
 */
package io.elsatia.player

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExitConfirmTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun backOnHomeAsksAndOnlyConfirmFinishes() {
        val app = BehindGate()
        // One M3U entry is imported first so that the home screen has content behind the gate.
        app.syncM3u()
        val activity = app.show(entries = 1)
        compose.awaitText("Live-TV")
        activity.onBackPressedDispatcher.onBackPressed()
        compose.awaitText("App beenden?")
        compose.onNodeWithText("Abbrechen").performClick()
        compose.awaitText("Live-TV")
        assertFalse(activity.isFinishing)

        activity.onBackPressedDispatcher.onBackPressed()
        compose.awaitText("App beenden?")
        compose.onNodeWithText("Beenden").performClick()
        compose.waitForIdle()
        assertTrue(activity.isFinishing)
    }
}

package io.elsatia.player

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConsentTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun firstStartShowsConsent() {
        compose.onNodeWithText("Datenschutz und Zustimmung").assertExists()
        compose.onNodeWithText("Einverstanden").assertExists()
    }
}

/*
 * Starts MainActivity with Robolectric, using a chosen ANDROID_ID and an API base URL passed
 * through the system property elsatia.api.baseUrl. It follows the start gate: the consent screen,
 * device registration at a local BackendStub, then the missing-licence screen. Each BackendStub is
 * recorded so that stop can close it and clear the property after every test. The cases are a
 * spaced lowercase identifier, consent remembered across a second activity start, a known bad
 * ANDROID_ID, and an unreachable backend that is asked again after retryDelayMs(1).
 */
package io.elsatia.player

import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import io.elsatia.player.domain.license.retryDelayMs
import io.elsatia.stubs.BackendStub
import java.net.ServerSocket
import java.time.Duration
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The start through MainActivity against the backend stand-in, which refuses every licence. */
@RunWith(RobolectricTestRunner::class)
class StartGateTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val stubs = mutableListOf<BackendStub>()

    @After
    fun stop() {
        stubs.forEach(BackendStub::close)
        System.clearProperty("elsatia.api.baseUrl")
    }

    /**
     * Passing a port lets the last test bring the backend up on the address the app has already
     * failed to reach.
     */
    private fun backend(port: Int = 0) = BackendStub(port).also(stubs::add)

    private fun start(androidId: String, baseUrl: String) {
        System.setProperty("elsatia.api.baseUrl", baseUrl)
        // ANDROID_ID is written into Robolectric's secure settings before the activity is built,
        // so this value is the one in place when the app starts.
        Settings.Secure.putString(
            ApplicationProvider.getApplicationContext<android.content.Context>().contentResolver,
            Settings.Secure.ANDROID_ID,
            androidId,
        )
        // setup() takes the activity through create, start and resume, so its Compose content is
        // active for the rule.
        Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    @Test
    fun acceptedConsentRegistersTheDeviceAndShowsTheMissingLicence() {
        val backend = backend()
        // The identifier has spaces and lowercase letters. The later request sends it uppercase
        // without spaces.
        start("3f2a 9c41 d0b7 e815", backend.baseUrl())
        compose.onNodeWithText("Datenschutz und Zustimmung").assertExists()
        compose.onNodeWithText("Einverstanden").performClick()
        compose.awaitText("Lizenz fehlt")
        // The stand-in keeps one code per normalised identifier, so asking again returns the shown one.
        val again = OkHttpClient().newCall(
            Request.Builder().url("${backend.baseUrl()}/device-identity")
                .post("""{"native_identifier":"3F2A9C41D0B7E815"}""".toRequestBody("application/json".toMediaType()))
                .build(),
        ).execute().body!!.string()
        // The response body is used as the assertion message, so a failure shows what the server
        // answered.
        assertTrue(again, again.contains("\"is_new\":false"))
        // The regex pulls device_code out of the JSON answer, and the screen must show that same
        // code.
        compose.onNodeWithText(Regex("\"device_code\":\"([^\"]+)\"").find(again)!!.groupValues[1]).assertExists()
        compose.onNodeWithText("QR-Code scannen", substring = true).assertExists()
        compose.onNodeWithText("Erneut versuchen").assertExists()
    }

    @Test
    fun storedConsentSkipsTheConsentScreenOnTheNextStart() {
        val backend = backend()
        start("3F2A9C41D0B7E815", backend.baseUrl())
        compose.onNodeWithText("Einverstanden").performClick()
        compose.awaitText("Lizenz fehlt")
        // A second activity start with the same id. Consent was stored by the first start, so no
        // consent screen appears.
        start("3F2A9C41D0B7E815", backend.baseUrl())
        // The count of 2 covers the licence screen of both started activities.
        compose.waitUntil(10_000) { compose.onAllNodesWithTextCount("Lizenz fehlt") == 2 }
        compose.onNodeWithText("Einverstanden").assertDoesNotExist()
    }

    @Test
    fun knownBadAndroidIdShowsTheIdentifierError() {
        // This ANDROID_ID is the value validateAndroidIdentifier rejects as KnownBadValue, so the
        // identifier error appears right after consent.
        start("9774d56d682e549c", backend().baseUrl())
        compose.onNodeWithText("Einverstanden").performClick()
        compose.awaitText("Gerätekennung unbrauchbar")
        compose.onNodeWithText("bekannte Fehlkennung", substring = true).assertExists()
    }

    @Test
    fun unreachableBackendShowsTheConnectionErrorAndIsAskedAgainAfterTheBackoff() {
        // Opening and closing a ServerSocket on port 0 gives a port that is free at that moment,
        // so the first request finds nothing listening.
        val port = ServerSocket(0).use { it.localPort }
        start("3F2A9C41D0B7E815", "http://127.0.0.1:$port/functions/v1")
        compose.onNodeWithText("Einverstanden").performClick()
        compose.awaitText("Keine Verbindung")
        // The backend comes up on that port only after the connection error is shown.
        backend(port)
        val looper = shadowOf(Looper.getMainLooper())
        // Main looper time moves to 100 ms before the first retry delay, and the error must still
        // be there. The remaining 100 ms set off the retry that reaches the backend.
        looper.idleFor(Duration.ofMillis(retryDelayMs(1) - 100))
        compose.onNodeWithText("Keine Verbindung").assertExists()
        looper.idleFor(Duration.ofMillis(100))
        compose.awaitText("Lizenz fehlt")
    }
}

/**
 * Counts matching nodes without asserting, so waitUntil can poll it.
 */
private fun androidx.compose.ui.test.junit4.ComposeTestRule.onAllNodesWithTextCount(text: String) =
    onAllNodes(androidx.compose.ui.test.hasText(text)).fetchSemanticsNodes().size

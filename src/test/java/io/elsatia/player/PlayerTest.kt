/*
 * Follows a live entry from its stored row into ExoPlayer. The first test works through the UI: a
 * radio channel imported from Xtream is played, the failing stream ends in the error phase with
 * its text shown, and mute switches ExoPlayer's volume between 0 and 1. After the server is given
 * a WAV body, a reload reaches PLAYING, and pause and play switch playWhenReady. The second test
 * skips the UI and loads an imported M3U row straight into the player. It shows that masked
 * credentials are replaced before playback and that loading null clears mute.
 */
package io.elsatia.player

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import io.elsatia.player.data.browse.BrowseKind
import io.elsatia.player.data.playlist.SyncResult
import io.elsatia.player.player.PlaybackPhase
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun radioEntryReachesExoPlayerWithErrorTextMuteRetryAndPlayPause() {
        val app = BehindGate()
        app.showXtream(
            mapOf(
                "get_live_categories" to ok("""[{"category_id":"1","category_name":"Radio Hits"}]"""),
                "get_live_streams" to ok(xtreamList(listOf("Welle")) { ""","category_id":"1"""" }),
            ),
        )
        compose.awaitText("Radio")
        compose.onNodeWithText("Radio").performClick()
        compose.awaitText("Welle")
        compose.onNodeWithText("Abspielen").performClick()
        compose.awaitText("Neu laden")
        val player = app.player
        assertTrue(player.state.value.isRadio)
        // The row keeps its credentials masked; ExoPlayer gets them filled in.
        assertTrue("{{fastiptv:u}}/{{fastiptv:p}}" in player.state.value.channel!!.url)
        // Live URLs carry no container suffix, so the media path ends in the stream id 1.
        val media = "/live/nutzer/geheim/1"
        assertEquals(app.server.url(media).toString(), player.exoPlayer.currentMediaItem?.localConfiguration?.uri.toString())

        // The provider answers the stream with 404.
        idleUntil { player.state.value.playback == PlaybackPhase.ERROR }
        // idleUntil has already waited for the ERROR phase. The screen must then show both the
        // general label and the exact message held in state.
        compose.awaitText("Fehler")
        compose.awaitText(player.state.value.error!!)

        // Mute is checked on ExoPlayer's volume, not only on the button label, so the real output
        // level is verified too.
        compose.onNodeWithText("Ton aus").performClick()
        compose.awaitText("Ton an")
        assertEquals(0f, player.exoPlayer.volume)
        compose.onNodeWithText("Ton an").performClick()
        compose.awaitText("Ton aus")
        assertEquals(1f, player.exoPlayer.volume)

        // Only now does the media path get a playable WAV body from wavBytes. The reload can reach
        // PLAYING only by requesting the stream again.
        app.serve(mapOf(media to MockResponse().setHeader("Content-Type", "audio/wav").setBody(Buffer().write(wavBytes(60, muLaw = true)))))
        compose.onNodeWithText("Neu laden").performClick()
        idleUntil { player.state.value.playback == PlaybackPhase.PLAYING }
        compose.awaitText("Läuft")
        // A successful reload clears the earlier error.
        assertNull(player.state.value.error)
        compose.onNodeWithText("Pause").performClick()
        compose.awaitText("Pausiert")
        // Pause is checked through playWhenReady. After play, isPlaying is checked instead, which
        // needs the player to be actually running.
        assertFalse(player.exoPlayer.playWhenReady)
        compose.onNodeWithText("Abspielen").performClick()
        compose.awaitText("Läuft")
        assertTrue(player.exoPlayer.isPlaying)
    }

    @Test
    fun m3uRowWithMaskedCredentialsReachesExoPlayerUnmasked() {
        val app = BehindGate()
        // The playlist URL and the stream URL share the same user and password. This lets the
        // import find them in the stream path and mask them.
        val stream = app.server.url("/live/maxuser/geheim/1.ts").toString()
        val playlist = app.server.url("/get.php?username=maxuser&password=geheim&type=m3u").toString()
        // syncM3u takes the M3U body and the URL it came from. The single #EXTINF entry gives
        // Importiert(1).
        assertEquals(SyncResult.Importiert(1), app.syncM3u("#EXTM3U\n#EXTINF:-1,Eins\n$stream\n", playlist))
        // Reads the first page of stored LIVE rows straight from browseRepository and expects
        // exactly one row.
        val row = runBlocking { app.browseRepository.page(BrowseKind.LIVE, 60, 0) }.single()
        // In the stored row, the user segment becomes {{fastiptv:u}} and the password segment
        // becomes {{fastiptv:p}}.
        assertEquals(stream.replace("maxuser", "{{fastiptv:u}}").replace("geheim", "{{fastiptv:p}}"), row.url)
        // load fills the placeholders back in, so ExoPlayer sees the original stream URL.
        app.player.load(row, BrowseKind.LIVE)
        assertEquals(stream, app.player.exoPlayer.currentMediaItem?.localConfiguration?.uri.toString())
        // Emptying the player resets mute, and the next channel is heard again.
        app.player.toggleMute()
        app.player.load(null, BrowseKind.LIVE)
        app.player.load(row, BrowseKind.LIVE)
        // Both the state flag and ExoPlayer's volume are checked, because either one could keep
        // the old mute.
        assertFalse(app.player.state.value.isMuted)
        assertEquals(1f, app.player.exoPlayer.volume)
    }
}

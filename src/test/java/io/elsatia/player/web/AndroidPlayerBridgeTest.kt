/*
 * Runs AndroidPlayerBridge with a real ExoPlayer inside Robolectric, calling it the way page
 * script would and recording the events it sends back. A WebView subclass catches every
 * evaluateJavascript call and turns the onAndroidPlayerEvent arguments into strings in events. The
 * js helper calls the bridge from a worker thread and then drains the main looper, so work the
 * bridge posts to the UI thread has run before the test asserts. The tests cover playback state,
 * audio focus, the screen-on flag, the fallback path for audio tracks that fail to start, stop,
 * and how page rectangles and overscan become surface margins.
 */
package io.elsatia.player.web

import android.content.Context
import android.media.AudioManager
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.audio.AudioSink
import io.elsatia.player.idleUntil
import io.elsatia.player.wavBytes
import kotlin.concurrent.thread
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AndroidPlayerBridgeTest {
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val player = ExoPlayer.Builder(activity).build()
    private val surface = SurfaceView(activity)
    /**
     * The parent is laid out at 3840×2160, twice the page's 1920×1080, so page rectangles scale by
     * 2; rect() below relies on the surface holding FrameLayout.LayoutParams.
     */
    private val parent = FrameLayout(activity).apply {
        addView(surface, FrameLayout.LayoutParams(1, 1))
        layout(0, 0, 3840, 2160)
    }

    /** The page's window.onAndroidPlayerEvent: each call as "name" or "name:detail". */
    private val events = mutableListOf<String>()
    private val webView = object : WebView(activity) {
        override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) {
            super.evaluateJavascript(script, resultCallback)
            // Matches a script ending in onAndroidPlayerEvent('name') or
            // onAndroidPlayerEvent('name', 'detail'); any other script fails the test through !!.
            // An empty detail group is filtered out, so 'audiounsupported', 'Dolby Digital'
            // records "audiounsupported:Dolby Digital".
            val call = Regex("""onAndroidPlayerEvent\('([^']*)'(?:, '([^']*)')?\);$""").find(script)!!
            events += call.groupValues.drop(1).filter { it.isNotEmpty() }.joinToString(":")
        }
    }
    private val bridge = AndroidPlayerBridge(activity, player, surface, webView)
    private val page: AndroidPlayerBridge

    init {
        webView.addJavascriptInterface(bridge, "AndroidPlayer")
        // Calls go through the object the WebView shadow registered under AndroidPlayer, as the
        // page reaches it.
        page = shadowOf(webView).getJavascriptInterface("AndroidPlayer") as AndroidPlayerBridge
    }

    /** Calls the bridge as the page does, from WebView's own bridge thread, and lets the UI run. */
    private fun js(call: AndroidPlayerBridge.() -> Unit) {
        // join waits until the bridge call has returned, and idle then runs what it posted to the
        // main thread.
        thread { page.call() }.join()
        shadowOf(activity.mainLooper).idle()
    }

    /**
     * A renderer error with the audio-track init code whose format carries the failed MIME type;
     * AC3 shows up below as the detail "Dolby Digital".
     */
    private fun audioError(failed: String) = ExoPlaybackException.createForRenderer(
        AudioSink.InitializationException(0, 48_000, 6, 0, Format.Builder().setSampleMimeType(failed).build(), false, null),
        "MediaCodecAudioRenderer", 1, Format.Builder().setSampleMimeType(failed).build(), C.FORMAT_HANDLED, false,
        PlaybackException.ERROR_CODE_AUDIO_TRACK_INIT_FAILED,
    )

    @After
    fun release() {
        // The bridge is released before the player it drives.
        bridge.release()
        player.release()
    }

    private fun screenOn() = activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0

    @Test
    fun pageDrivesPlaybackReadsTheGettersAndHearsTheEvents() {
        val server = MockWebServer()
        // Two bodies, because the test opens the URL twice.
        repeat(2) { server.enqueue(MockResponse().setBody(Buffer().write(wavBytes(30)))) }
        val url = server.url("/stream.wav").toString()

        js { open(url) }
        idleUntil { player.playbackState == Player.STATE_READY }
        assertEquals(listOf("waiting", "loadeddata"), events)
        // The WAV holds 30 seconds, and the duration getter reports exactly that.
        assertEquals(30f, page.getDuration())
        assertEquals(0f, page.getCurrentTime())

        js { play() }
        idleUntil { "playing" in events }
        // Playing sets the keep-screen-on flag and requests audio focus; pausing clears the flag
        // and abandons focus.
        assertTrue(screenOn())
        val audio = shadowOf(activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
        assertNotNull(audio.lastAudioFocusRequest)
        js { pause() }
        assertFalse(player.playWhenReady)
        assertFalse(screenOn())
        assertNotNull(audio.lastAbandonedAudioFocusRequest)

        // An audio track that fails to start: first another playable track, then no audio at all.
        bridge.onPlayerError(audioError(MimeTypes.AUDIO_AC3))
        shadowOf(activity.mainLooper).idle()
        // The first failure only switches to another audio track, through an override, and sends
        // no event.
        assertTrue(player.trackSelectionParameters.overrides.keys.any { it.type == C.TRACK_TYPE_AUDIO })
        assertFalse("audiounsupported" in events.joinToString())
        bridge.onPlayerError(audioError(MimeTypes.AUDIO_AC3))
        bridge.onPlayerError(audioError(MimeTypes.AUDIO_AC3))
        shadowOf(activity.mainLooper).idle()
        // After three failures the page hears audiounsupported exactly once, and audio is
        // disabled.
        assertEquals(1, events.count { it == "audiounsupported:Dolby Digital" })
        assertTrue(C.TRACK_TYPE_AUDIO in player.trackSelectionParameters.disabledTrackTypes)
        // A network source error is reported simply as "error".
        bridge.onPlayerError(ExoPlaybackException.createForSource(java.io.IOException(), PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED))
        assertEquals("error", events.last())

        // Without audio the stream plays on the player's clock, from where the page seeks to.
        js { seekTo(12.5f) }
        // The getter already reports the seek target once the js call has returned.
        assertEquals(12.5f, page.getCurrentTime())
        // With audio disabled, the position still advances past the seek point.
        idleUntil { player.isPlaying && player.currentPosition >= 12_500 }
        bridge.onVideoSizeChanged(VideoSize(1280, 720))
        assertEquals("resize", events.last())
        assertEquals(1280 to 720, page.getVideoWidth() to page.getVideoHeight())

        // Without idling: the getters already read 0, 0, 0 and NaN before the main thread has
        // cleared the player.
        thread { page.stop() }.join()
        assertEquals(listOf(0f, 0, 0), listOf(page.getCurrentTime(), page.getVideoWidth(), page.getVideoHeight()))
        assertTrue(page.getDuration().isNaN())
        shadowOf(activity.mainLooper).idle()
        assertEquals(0f, page.getCurrentTime())
        assertTrue(page.getDuration().isNaN())
        assertEquals(0, player.mediaItemCount)
        assertEquals(View.GONE, surface.visibility)

        // A new stream gets its audio back.
        js { open(url) }
        // Opening again lifts the audio disable and clears the overrides.
        assertFalse(C.TRACK_TYPE_AUDIO in player.trackSelectionParameters.disabledTrackTypes)
        assertTrue(player.trackSelectionParameters.overrides.isEmpty())
    }

    @Test
    fun displayRectAndOverscanPlaceTheSurface() {
        fun rect() = (surface.layoutParams as FrameLayout.LayoutParams).let {
            listOf(it.leftMargin, it.topMargin, it.width, it.height)
        }
        // Page coordinates are 1920×1080; the parent here is 3840×2160.
        js { setDisplayRect(100, 50, 960, 540) }
        // 100, 50, 960, 540 doubled gives 200, 100, 1920, 1080.
        assertEquals(listOf(200, 100, 1920, 1080), rect())
        js { setOverscan(5f) }
        // 5 % per side on the 3840×2160 screen: left 192 + 200 × 0.9 = 372, width 1920 × 0.9 =
        // 1728.
        assertEquals(listOf(372, 198, 1728, 972), rect())
        js { setOverscan(40f) }
        // These numbers match a 15 % margin per side, so 40 acts as 15: left 576 + 200 × 0.7 =
        // 716, width 1344.
        assertEquals(listOf(716, 394, 1344, 756), rect())

        js { stop() }
        js { setOverscan(0f) }
        // Changing overscan while stopped leaves the surface hidden.
        assertEquals(View.GONE, surface.visibility)
        js { open("file:///nicht-da.wav") }
        assertEquals(View.VISIBLE, surface.visibility)
        // The display rect set earlier still applies, now without overscan.
        assertEquals(listOf(200, 100, 1920, 1080), rect())
    }
}

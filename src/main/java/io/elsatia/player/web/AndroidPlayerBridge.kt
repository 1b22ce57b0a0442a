package io.elsatia.player.web

import android.app.Activity
import android.content.Context
import android.hardware.display.DisplayManager
import android.media.AudioAttributes
import android.media.AudioDeviceInfo
import android.media.AudioFocusRequest
import android.media.AudioFormat
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Display
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.audio.AudioCapabilities
import kotlin.math.roundToInt

/**
 * Native ExoPlayer bridge exposed to the WebView as a JavaScript interface. The video is
 * rendered into a SurfaceView positioned under the web page; player state changes are
 * reported back to the page through window.onAndroidPlayerEvent.
 */
class AndroidPlayerBridge(
    private val activity: Activity,
    private val player: ExoPlayer,
    private val surfaceView: SurfaceView,
    private val webView: WebView,
) : Player.Listener {

    // Status cache for the synchronous @JavascriptInterface getters. Written on the main
    // thread by the player callbacks and the 250 ms position ticker, read from the
    // JavaScript bridge threads.
    @Volatile private var positionMs: Long = 0
    @Volatile private var dauerMs: Long = C.TIME_UNSET
    @Volatile private var videoBreite: Int = 0
    @Volatile private var videoHoehe: Int = 0

    // Refreshes the status cache every 250 ms on the main thread while playing.
    private val positionsTakt = Handler(Looper.getMainLooper())

    /** Recovery steps for an unplayable audio track within one stream:
     *  nothing tried yet -> another track tried -> audio disabled (TON_AUS).
     *  Reset by [open] so a fresh URL gets all steps again. */
    private enum class TonRettung { NICHTS_VERSUCHT, ANDERE_SPUR, TON_AUS }
    @Volatile private var tonRettung: TonRettung = TonRettung.NICHTS_VERSUCHT

    private val positionsAufgabe = object : Runnable {
        override fun run() {
            aktualisiereSchnappschuss()
            // The task reschedules itself; only removeCallbacks ends the chain.
            positionsTakt.postDelayed(this, POSITIONS_TAKT_MS)
        }
    }

    private val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var audioFocusRequest: AudioFocusRequest? = null

    // Pause as soon as another app takes the audio focus, even transiently.
    private val audioFocusListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        when (focusChange) {
            // A duck-allowed loss also pauses instead of lowering the volume.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK,
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
            AudioManager.AUDIOFOCUS_LOSS ->
                activity.runOnUiThread { nativePause("Audiofokus verloren ($focusChange)") }
        }
    }

    private val displayManager = activity.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager

    // Pause when the default (HDMI) display goes away or is no longer switched on.
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) {}

        override fun onDisplayRemoved(displayId: Int) {
            if (displayId != Display.DEFAULT_DISPLAY) return
            activity.runOnUiThread { nativePause("HDMI-Anzeige entfernt") }
        }

        override fun onDisplayChanged(displayId: Int) {
            if (displayId != Display.DEFAULT_DISPLAY) return
            // getDisplay returns null once the display is gone; onDisplayRemoved handles that
            // case.
            val display = displayManager.getDisplay(displayId) ?: return
            val state = display.state
            if (state != Display.STATE_ON) {
                activity.runOnUiThread { nativePause("HDMI-Anzeige nicht mehr an (Zustand $state)") }
            }
        }
    }

    init {
        player.addListener(this)
        player.setVideoSurfaceView(surfaceView)
        // Display callbacks arrive on the main thread.
        displayManager.registerDisplayListener(displayListener, Handler(Looper.getMainLooper()))
        protokolliereTonFaehigkeiten()
    }

    private fun requestAudioFocus() {
        // The request is built once and reused, because abandonAudioFocusRequest must receive the
        // same object that was requested.
        val anfrage = audioFocusRequest ?: AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                    .build(),
            )
            .setOnAudioFocusChangeListener(audioFocusListener)
            .build()
            .also { audioFocusRequest = it }
        audioManager.requestAudioFocus(anfrage)
    }

    private fun abandonAudioFocus() {
        // No-op when focus was never requested.
        audioFocusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
    }

    // Pause initiated by the system (audio focus, display) rather than by the page;
    // the page is told through a "pause" event.
    private fun nativePause(grund: String) {
        // Does nothing when neither playing nor buffering to play, so the page gets no extra
        // "pause" event and focus is not abandoned twice.
        if (!player.isPlaying && !(player.playWhenReady && player.playbackState == Player.STATE_BUFFERING)) return
        Log.d(TAG, "nativePause: $grund")
        keepScreenOn(false)
        player.pause()
        abandonAudioFocus()
        dispatchEvent("pause")
    }

    fun release() {
        // Undoes the display listener registration from init.
        displayManager.unregisterDisplayListener(displayListener)
    }

    /** Logs which audio encodings the device's output paths (HDMI, ARC, speaker, AUX,
     *  Bluetooth) report and which of them ExoPlayer considers playable. Diagnostic only. */
    private fun protokolliereTonFaehigkeiten() {
        // Diagnostics never let construction fail; any exception is only logged.
        try {
            val kodierungsName = mapOf(
                AudioFormat.ENCODING_PCM_16BIT to "PCM-16",
                AudioFormat.ENCODING_AC3 to "AC3",
                AudioFormat.ENCODING_E_AC3 to "E-AC3",
                AudioFormat.ENCODING_DTS to "DTS",
                AudioFormat.ENCODING_DTS_HD to "DTS-HD",
                AudioFormat.ENCODING_IEC61937 to "IEC61937",
                AudioFormat.ENCODING_DOLBY_TRUEHD to "TrueHD",
            )
            val ausgangsName = mapOf(
                AudioDeviceInfo.TYPE_HDMI to "HDMI",
                AudioDeviceInfo.TYPE_HDMI_ARC to "HDMI-ARC",
                AudioDeviceInfo.TYPE_BUILTIN_SPEAKER to "Lautsprecher",
                AudioDeviceInfo.TYPE_AUX_LINE to "AUX",
                AudioDeviceInfo.TYPE_BLUETOOTH_A2DP to "Bluetooth",
            )
            Log.i(TAG, "TONDIAGNOSE Geraet=${Build.MODEL} (${Build.MANUFACTURER}) API=${Build.VERSION.SDK_INT}")
            audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).forEach { geraet ->
                val kodierungen = geraet.encodings
                    .joinToString(", ") { kodierungsName[it] ?: "unbekannt($it)" }
                val art = ausgangsName[geraet.type] ?: "Typ ${geraet.type}"
                Log.i(TAG, "TONDIAGNOSE Ausgang $art: [${kodierungen.ifEmpty { "keine Angabe" }}]")
            }
            val faehigkeiten = AudioCapabilities.getCapabilities(activity)
            // Only the encodings named above are checked against what ExoPlayer reports as
            // supported.
            val exoUnterstuetzt = kodierungsName.filter { faehigkeiten.supportsEncoding(it.key) }.values
            Log.i(
                TAG,
                "TONDIAGNOSE ExoPlayer haelt fuer moeglich: [${exoUnterstuetzt.joinToString(", ")}], " +
                    "max. Kanaele=${faehigkeiten.maxChannelCount}",
            )
        } catch (fehler: Exception) {
            Log.w(TAG, "TONDIAGNOSE fehlgeschlagen: ${fehler.message}")
        }
    }

    /** Dispatches a MediaElement-shaped event ('loadeddata', 'pause', 'playing', …) to
     *  window.onAndroidPlayerEvent in the page. */
    private fun dispatchEvent(event: String, detail: String? = null) {
        // Sanitize the detail before interpolating it into the evaluateJavascript string so a
        // stray quote can't break the eval.
        val safeDetail = detail?.filter { it.isLetterOrDigit() || it == ' ' || it == '-' || it == ':' }
        // If sanitising leaves nothing, the call gets no second argument rather than an empty
        // string. The event name is interpolated as is; callers pass fixed literals.
        val arg = if (safeDetail.isNullOrEmpty()) "" else ", '$safeDetail'"
        // evaluateJavascript must run on the UI thread; runOnUiThread runs at once when already
        // there.
        activity.runOnUiThread {
            webView.evaluateJavascript(
                "window.onAndroidPlayerEvent && window.onAndroidPlayerEvent('$event'$arg);",
                null,
            )
        }
    }

    // ─── JavaScript interface ───────────────────────────────────────────────────

    @JavascriptInterface
    fun open(url: String) = activity.runOnUiThread {
        Log.d(TAG, "open: ${redactUrl(url)}")
        // Fresh stream -> re-enable audio (a previous TON_AUS disabled it), drop track overrides
        // and reset the recovery steps so this URL gets all of them again.
        tonRettung = TonRettung.NICHTS_VERSUCHT
        // A new stream undoes the audio disable and any audio override left by the previous
        // stream's recovery.
        player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
            .setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, false)
            .clearOverridesOfType(C.TRACK_TYPE_AUDIO)
            .build()
        val mediaItem = MediaItem.fromUri(Uri.parse(url))
        player.setMediaItem(mediaItem)
        player.prepare()
        // Re-applies the remembered rect, which also makes the SurfaceView visible again after
        // stop() hid it.
        updateSurfaceViewLayout(lastX, lastY, lastWidth, lastHeight)
    }

    private fun keepScreenOn(an: Boolean) {
        if (an) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    @JavascriptInterface
    fun play() = activity.runOnUiThread {
        Log.d(TAG, "play")
        keepScreenOn(true)
        requestAudioFocus()
        player.play()
    }

    @JavascriptInterface
    fun pause() = activity.runOnUiThread {
        Log.d(TAG, "pause")
        keepScreenOn(false)
        abandonAudioFocus()
        player.pause()
    }

    @JavascriptInterface
    fun stop() {
        activity.runOnUiThread {
            Log.d(TAG, "stop")
            keepScreenOn(false)
            abandonAudioFocus()
            stoppePositionsTakt()
            player.stop()
            // Clearing the items keeps a later play() from restarting the old stream.
            player.clearMediaItems()
            surfaceView.visibility = View.GONE
            // Stopping a playing stream snapshots it once more (onIsPlayingChanged), so the cache
            // is cleared again here.
            leereSchnappschuss()
        }
        // These resets run on the calling bridge thread, so the getters report 0 and NaN as soon
        // as stop() returns, before the UI block runs.
        leereSchnappschuss()
    }

    private fun leereSchnappschuss() {
        positionMs = 0
        dauerMs = C.TIME_UNSET
        videoBreite = 0
        videoHoehe = 0
    }

    @JavascriptInterface
    fun seekTo(seconds: Float) {
        // The cache is set at once so getCurrentTime() returns the target before the seek runs;
        // negative seconds read back as 0.
        positionMs = (seconds * 1000f).toLong().coerceAtLeast(0L)
        activity.runOnUiThread { player.seekTo((seconds * 1000f).toLong()) }
    }

    @JavascriptInterface
    fun getCurrentTime(): Float = positionMs / 1000f

    @JavascriptInterface
    fun getDuration(): Float =
        if (dauerMs == C.TIME_UNSET || dauerMs < 0L) Float.NaN else dauerMs / 1000f

    @JavascriptInterface
    fun getVideoWidth(): Int = videoBreite

    @JavascriptInterface
    fun getVideoHeight(): Int = videoHoehe

    // Snapshot the four player-getter values onto the cache. Called only on the main thread.
    private fun aktualisiereSchnappschuss() {
        positionMs = player.currentPosition
        dauerMs = player.duration
        videoBreite = player.videoSize.width
        videoHoehe = player.videoSize.height
    }

    private fun startePositionsTakt() {
        // Removing first keeps a single ticker chain even when playing starts repeatedly.
        positionsTakt.removeCallbacks(positionsAufgabe)
        positionsTakt.post(positionsAufgabe)
    }

    private fun stoppePositionsTakt() {
        positionsTakt.removeCallbacks(positionsAufgabe)
    }

    @Volatile private var lastX = 0
    @Volatile private var lastY = 0
    @Volatile private var lastWidth = 1920
    @Volatile private var lastHeight = 1080

    // Single place that lays out the SurfaceView. The requested rect comes from the page
    // (setDisplayRect) in 1920×1080 coordinates; setOverscan only changes the overscan percent.
    // Both paths end up here so the rect is kept across overscan changes and new streams.
    //
    // Overscan: the rect is offset by p of the parent size and scaled by (1-2p).
    private fun updateSurfaceViewLayout(x: Int, y: Int, width: Int, height: Int) {
        // Remember the latest requested rect so later overscan changes and new streams
        // can re-apply it.
        lastX = x; lastY = y; lastWidth = width; lastHeight = height

        val parent = surfaceView.parent as? View
        // A parent that has not been laid out yet reports 0, so 1920×1080 is used and fx=fy=1
        // until real sizes exist.
        val parentWidth = if (parent != null && parent.width > 0) parent.width else 1920
        val parentHeight = if (parent != null && parent.height > 0) parent.height else 1080
        // Page coordinates are always 1920×1080; on a 3840×2160 parent fx=fy=2.
        val fx = parentWidth / 1920f
        val fy = parentHeight / 1080f

        // The percent is clamped again because the field is written from a bridge thread. Example
        // with a 1920×1080 parent at 5%: p=0.05 and scale=0.9, so the full rect (0,0,1920,1080)
        // becomes margins 96,54 and size 1728×972.
        val p = (overscanPercent / 100f).coerceIn(0f, 0.15f)
        val scale = 1f - 2f * p
        // Offset by p of the parent size, then scale the rect by (1-2p).
        val offsetX = parentWidth * p
        val offsetY = parentHeight * p

        val params = surfaceView.layoutParams as FrameLayout.LayoutParams
        params.leftMargin = (offsetX + x * fx * scale).roundToInt()
        params.topMargin = (offsetY + y * fy * scale).roundToInt()
        params.width = (width * fx * scale).roundToInt()
        params.height = (height * fy * scale).roundToInt()
        surfaceView.layoutParams = params
        surfaceView.visibility = View.VISIBLE
    }

    // Overscan inset, 0-15%. The SurfaceView shrinks inward by this fraction on every side.
    @Volatile private var overscanPercent: Float = 0.0f

    @JavascriptInterface
    fun setOverscan(percent: Float) {
        // Negative values become 0 and values above 15 become 15.
        overscanPercent = percent.coerceIn(0.0f, 15.0f)
        Log.d(TAG, "setOverscan: $overscanPercent%")
        // Re-apply against the same remembered rect.
        activity.runOnUiThread {
            // updateSurfaceViewLayout always makes the view VISIBLE, so re-applying only while
            // visible keeps a surface hidden by stop() hidden.
            if (surfaceView.visibility == View.VISIBLE) {
                updateSurfaceViewLayout(lastX, lastY, lastWidth, lastHeight)
            }
        }
    }

    // JavascriptInterface calls arrive on a non-main thread; the LayoutParams mutation
    // must run on the UI thread.
    @JavascriptInterface
    fun setDisplayRect(x: Int, y: Int, width: Int, height: Int) {
        // The rect is stored and applied in one UI-thread call, so the layout never sees a
        // half-written rect.
        activity.runOnUiThread { updateSurfaceViewLayout(x, y, width, height) }
    }

    // ─── ExoPlayer Player.Listener → JS events ─────────────────────────────────

    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            Player.STATE_BUFFERING -> dispatchEvent("waiting")
            Player.STATE_READY -> {
                // Snapshot on READY so duration and video size are available even when the page
                // has not started playback and no tick runs.
                aktualisiereSchnappschuss()
                dispatchEvent("loadeddata")
                // Ready while paused reports only "loadeddata".
                if (player.playWhenReady) dispatchEvent("playing")
            }
            Player.STATE_ENDED -> {
                aktualisiereSchnappschuss()
                stoppePositionsTakt()
                dispatchEvent("ended")
            }
            // Idle (after stop or an error) ends the ticker.
            Player.STATE_IDLE -> stoppePositionsTakt()
        }
    }

    // Logs every audio track of the stream with its selection state and whether the
    // device can play it.
    override fun onTracksChanged(tracks: Tracks) {
        var anzahl = 0
        for (group in tracks.groups) {
            if (group.type != C.TRACK_TYPE_AUDIO) continue
            for (i in 0 until group.length) {
                anzahl++
                val format = group.getTrackFormat(i)
                val gewaehlt = if (group.isTrackSelected(i)) "[gewaehlt]" else "[   -   ]"
                Log.i(
                    TAG,
                    "TONSPUR $gewaehlt ${format.sampleMimeType} ${format.channelCount}ch " +
                        "${format.sampleRate}Hz sprache=${format.language ?: "-"} " +
                        "abspielbar=${group.isTrackSupported(i)}",
                )
            }
        }
        // Logged so a stream without any audio can be told apart from one whose audio failed.
        if (anzahl == 0) Log.w(TAG, "TONSPUR keine einzige im Stream enthalten")
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            startePositionsTakt()
            dispatchEvent("playing")
        } else {
            // Take a snapshot on every pause / stop / stall so any synchronous
            // getCurrentTime() call before the next tick returns the last position.
            aktualisiereSchnappschuss()
            // The snapshot must come from the player before the ticker stops.
            stoppePositionsTakt()
        }
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        videoBreite = videoSize.width
        videoHoehe = videoSize.height
        dispatchEvent("resize")
    }

    /**
     * Selects the first audio track the device can play whose MIME type differs from the one
     * that just failed, by setting a track selection override.
     *
     * Returns the readable name of the selected codec, or null when no such track remains
     * (the caller then disables audio).
     */
    private fun waehleAbspielbareTonspur(gescheitertesFormat: Format?): String? {
        for (group in player.currentTracks.groups) {
            if (group.type != C.TRACK_TYPE_AUDIO) continue
            for (i in 0 until group.length) {
                if (!group.isTrackSupported(i)) continue
                val format = group.getTrackFormat(i)
                // Skip tracks with the MIME type that just failed.
                if (format.sampleMimeType == gescheitertesFormat?.sampleMimeType) continue
                // setOverrideForType replaces any earlier audio override, so at most one audio
                // override is active.
                player.trackSelectionParameters = player.trackSelectionParameters
                    .buildUpon()
                    .setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, i))
                    .build()
                // Name order: readable codec name, then the raw MIME type, then "?".
                return tonFormatName(format.sampleMimeType) ?: format.sampleMimeType ?: "?"
            }
        }
        return null
    }

    override fun onPlayerError(error: PlaybackException) {
        Log.e(TAG, "PlayerError: ${error.errorCodeName} - ${error.message}")
        // Only audio-track initialisation failures get recovery; every other error is reported to
        // the page unchanged.
        if (error.errorCode != PlaybackException.ERROR_CODE_AUDIO_TRACK_INIT_FAILED) {
            dispatchEvent("error")
            return
        }
        // The format whose audio track failed to initialize.
        val gescheitert = (error as? ExoPlaybackException)?.rendererFormat
        // Null for MIME types outside the known audio codecs.
        val codec = tonFormatName(gescheitert?.sampleMimeType)
        // First failure: try another playable audio track; if none is left, or on a later
        // failure, disable audio and keep the video playing.
        if (tonRettung == TonRettung.NICHTS_VERSUCHT) {
            // The step is advanced before posting, so a second audio-track error that arrives
            // before the runnable runs goes straight to schalteTonAb.
            tonRettung = TonRettung.ANDERE_SPUR
            activity.runOnUiThread {
                val andere = waehleAbspielbareTonspur(gescheitert)
                if (andere != null) {
                    Log.w(TAG, "Tonspur ${codec ?: "?"} nicht abspielbar - wechsle auf $andere.")
                    // After an error the player is idle, so prepare() is needed to retry with the
                    // new override.
                    player.prepare()
                    player.play()
                } else {
                    schalteTonAb(codec)
                }
            }
            return
        }
        activity.runOnUiThread { schalteTonAb(codec) }
    }

    /** TON_AUS: disable audio and keep video playing, signalling the page so it can explain
     *  why audio is missing. Runs its body at most once per stream. */
    private fun schalteTonAb(codec: String?) {
        // Body runs at most once per stream; open() resets the step so a new URL can disable audio
        // again.
        if (tonRettung == TonRettung.TON_AUS) return
        tonRettung = TonRettung.TON_AUS
        val ton = codec ?: "unbekannt"
        Log.w(TAG, "Keine abspielbare Tonspur ($ton) - setze Video ohne Ton fort.")
        player.trackSelectionParameters = player.trackSelectionParameters
            .buildUpon()
            .setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, true)
            .build()
        player.prepare()
        player.play()
        // With a null codec the event carries no detail argument, because dispatchEvent omits
        // empty details.
        dispatchEvent("audiounsupported", codec)
    }

    companion object {
        private const val TAG = "AndroidPlayerBridge"

        private const val POSITIONS_TAKT_MS = 250L

        /** Readable codec name for an audio MIME type, or null for other types. */
        internal fun tonFormatName(mimeType: String?): String? = when (mimeType) {
            MimeTypes.AUDIO_AC3 -> "Dolby Digital"
            MimeTypes.AUDIO_E_AC3, MimeTypes.AUDIO_E_AC3_JOC -> "Dolby Digital Plus"
            MimeTypes.AUDIO_DTS -> "DTS"
            MimeTypes.AUDIO_DTS_HD -> "DTS-HD"
            "audio/vnd.dts.uhd" -> "DTS:X"
            MimeTypes.AUDIO_TRUEHD -> "Dolby TrueHD"
            else -> null
        }

        // Shortens a media URL for logcat to scheme and host; the path and query are redacted,
        // and URLs without a host or with user info are redacted entirely.
        internal fun redactUrl(raw: String): String {
            val start = raw.indexOf("://")
            if (start <= 0) return "<redacted>"
            val authorityEnd = raw.indexOf('/', start + 3)
            val authority = raw.substring(
                start + 3,
                if (authorityEnd < 0) raw.length else authorityEnd,
            )
            // An '@' in the authority means user info, so nothing of the URL is logged.
            if (authority.isEmpty() || authority.contains('@')) return "<redacted>"
            return raw.substring(0, start) + "://" + authority + "/<redacted>"
        }
    }

}

/*
 * Owns one ExoPlayer for the view model's lifetime and mirrors its state into a StateFlow of
 * PlayerUiState. load() swaps the media item when the channel URL changes, filling in credentials
 * from the repository's current connection. The listener and the user actions recompute the phase
 * through resolvePlaybackPhase. A stored error keeps the phase at ERROR until load() or retry()
 * clears it. onCleared releases the player, so it must not be used after that.
 */
package io.elsatia.player.player

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import io.elsatia.player.data.browse.BrowseKind
import io.elsatia.player.data.playlist.PlaylistRepository
import io.elsatia.player.domain.model.Channel
import io.elsatia.player.domain.playlist.entmaskierePlaybackUrl
import io.elsatia.player.domain.playlist.maskierungsVerbindung
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class PlayerViewModel @Inject constructor(
    @ApplicationContext context: Context,
    private val playlistRepository: PlaylistRepository,
) : ViewModel() {
    /**
     * Setting playWhenReady at build time makes playback start as soon as a prepared item is
     * ready.
     */
    val exoPlayer: ExoPlayer = ExoPlayer.Builder(context).build().apply {
        playWhenReady = true
    }
    private val _state = MutableStateFlow(PlayerUiState())
    val state: StateFlow<PlayerUiState> = _state.asStateFlow()

    /**
     * Each callback reads the missing value back from the player, because an event carries only
     * one of isPlaying and playbackState.
     */
    private val listener = object : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            _state.value = _state.value.copy(
                playback = resolvePlaybackPhase(
                    playbackState = exoPlayer.playbackState,
                    isPlaying = isPlaying,
                    hasError = _state.value.error != null,
                ),
            )
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            _state.value = _state.value.copy(
                playback = resolvePlaybackPhase(
                    playbackState = playbackState,
                    isPlaying = exoPlayer.isPlaying,
                    hasError = _state.value.error != null,
                ),
            )
        }

        // The stored message makes later state callbacks return ERROR through hasError.
        override fun onPlayerError(error: PlaybackException) {
            _state.value = _state.value.copy(
                playback = PlaybackPhase.ERROR,
                error = error.message ?: "Unbekannter Wiedergabefehler",
            )
        }
    }

    init {
        exoPlayer.addListener(listener)
    }

    fun load(channel: Channel?, mode: BrowseKind) {
        if (channel == null) {
            // A null channel resets the whole UI state, including mute and error, and empties the
            // player; the volume follows the reset mute.
            _state.value = PlayerUiState()
            exoPlayer.volume = 1f
            exoPlayer.stop()
            exoPlayer.clearMediaItems()
            return
        }
        // The guard compares the stored, still masked URL and also holds while an error is shown;
        // retry() clears the channel to get past it.
        if (_state.value.channel?.url == channel.url) return

        // isMuted is left untouched and the volume is not reset, so mute carries over across
        // channel switches.
        _state.value = _state.value.copy(
            channel = channel,
            playback = PlaybackPhase.BUFFERING,
            isRadio = mode == BrowseKind.RADIO,
            error = null,
        )
        // Stored URLs carry placeholders for the credentials; the current connection fills them in.
        val verbindung = playlistRepository.aktuelleVerbindung
        val item = MediaItem.Builder()
            .setUri(if (verbindung == null) channel.url else entmaskierePlaybackUrl(channel.url, maskierungsVerbindung(verbindung)))
            .setMediaMetadata(
                MediaMetadata.Builder().setTitle(channel.name).build(),
            )
            .build()
        // setMediaItem replaces any previous item and prepare starts loading it. playWhenReady is
        // set again because pause() clears it.
        exoPlayer.setMediaItem(item)
        exoPlayer.prepare()
        exoPlayer.playWhenReady = true
    }

    fun togglePlayPause() {
        val isPlaying = exoPlayer.isPlaying
        if (isPlaying) {
            exoPlayer.pause()
        } else {
            exoPlayer.playWhenReady = true
            exoPlayer.play()
        }
        // The phase is recomputed right after the call, and the listener callbacks update it again
        // once the player reports the change. While an error is stored, the result stays ERROR.
        _state.value = _state.value.copy(
            playback = resolvePlaybackPhase(
                playbackState = exoPlayer.playbackState,
                isPlaying = exoPlayer.isPlaying,
                hasError = _state.value.error != null,
            ),
        )
    }

    fun retry() {
        val channel = _state.value.channel ?: return
        // Forget the current channel so load() does not skip the same URL.
        _state.value = _state.value.copy(channel = null)
        load(channel, if (_state.value.isRadio) BrowseKind.RADIO else BrowseKind.LIVE)
    }

    fun toggleMute() {
        val next = !_state.value.isMuted
        // Muting sets the volume to 0 rather than stopping, so the stream keeps running silently.
        exoPlayer.volume = if (next) 0f else 1f
        _state.value = _state.value.copy(isMuted = next)
    }

    override fun onCleared() {
        // Removing the listener before release stops callbacks from writing into a cleared model's
        // state.
        exoPlayer.removeListener(listener)
        exoPlayer.release()
        super.onCleared()
    }
}

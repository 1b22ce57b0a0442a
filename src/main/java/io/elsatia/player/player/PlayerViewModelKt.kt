/*
 * Maps the player state, the playing flag and the error flag to a phase, checking the error first
 * and then playing; STATE_READY without playing gives PAUSED.
 */
package io.elsatia.player.player

import androidx.media3.common.Player

internal fun resolvePlaybackPhase(
    playbackState: Int,
    isPlaying: Boolean,
    hasError: Boolean,
): PlaybackPhase {
    if (hasError) return PlaybackPhase.ERROR
    if (isPlaying) return PlaybackPhase.PLAYING
    return when (playbackState) {
        Player.STATE_BUFFERING -> PlaybackPhase.BUFFERING
        Player.STATE_READY -> PlaybackPhase.PAUSED
        Player.STATE_ENDED -> PlaybackPhase.ENDED
        else -> PlaybackPhase.IDLE
    }
}

/*
 * The phases the player screen shows, set by resolvePlaybackPhase or by a player error.
 */
package io.elsatia.player.player

enum class PlaybackPhase {
    IDLE, BUFFERING, READY, PLAYING, PAUSED, ENDED, ERROR
}

/*
 * Immutable snapshot of the player screen, which the view model replaces through copy() on every
 * change.
 */
package io.elsatia.player.player

import io.elsatia.player.domain.model.Channel

data class PlayerUiState(
    val channel: Channel? = null,
    val playback: PlaybackPhase = PlaybackPhase.IDLE,
    val isMuted: Boolean = false,
    val isRadio: Boolean = false,
    val error: String? = null,
)

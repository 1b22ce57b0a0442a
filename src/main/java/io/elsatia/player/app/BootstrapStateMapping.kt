/*
 * Maps a license start state to a bootstrap outcome; null means the gate has not finished yet.
 */
package io.elsatia.player.app

import io.elsatia.player.domain.license.BlockReason
import io.elsatia.player.start.StartUiState

/**
 * Map license [StartUiState] to bootstrap bridge results.
 * Non-terminal gate states return null.
 */
fun mapStartStateToBootstrapResult(state: StartUiState): BootstrapResultScreen? = when (state) {
    is StartUiState.Bereit -> BootstrapResultScreen.CHANNEL_GRID
    is StartUiState.KeinePlaylist -> BootstrapResultScreen.ONBOARDING
    is StartUiState.Gesperrt -> when (state.grund) {
        // Only NOT_ENTITLED means an inactive license; every other block reason shows
        // DEVICE_ERROR.
        BlockReason.NOT_ENTITLED ->
            BootstrapResultScreen.LICENSE_INACTIVE
        else -> BootstrapResultScreen.DEVICE_ERROR
    }
    is StartUiState.KennungUnbrauchbar -> BootstrapResultScreen.DEVICE_ERROR
    is StartUiState.Importfehlschlag -> BootstrapResultScreen.SYNC_ERROR
    // Both in-progress states give null, so callers get no outcome yet.
    StartUiState.Laedt, StartUiState.Importiert -> null
}

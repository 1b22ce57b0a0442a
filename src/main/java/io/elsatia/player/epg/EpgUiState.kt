/*
 * Pairs a loading flag with the shown EPG snapshot, starting with a no-EPG-loaded status.
 */
package io.elsatia.player.epg

import io.elsatia.player.domain.epg.EpgSnapshot
import io.elsatia.player.domain.epg.epgStatusSnapshot

data class EpgUiState(
    val loading: Boolean = false,
    val snapshot: EpgSnapshot = epgStatusSnapshot("Kein EPG geladen."),
)

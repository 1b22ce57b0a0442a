/*
 * Models each state the start screen can show as a sealed set, so a when expression over
 * StartUiState must handle every case. Several states carry a nullable device code.
 */
package io.elsatia.player.start

import io.elsatia.player.data.playlist.ImportFehler
import io.elsatia.player.domain.identity.IdentifierError
import io.elsatia.player.domain.license.BlockReason
import io.elsatia.player.domain.license.LicenseStatus

sealed interface StartUiState {

    data object Laedt : StartUiState

    data class Gesperrt(
        val grund: BlockReason,
        val geraetecode: String?,
    ) : StartUiState

    /**
     * The count is not range-checked here.
     */
    data class Bereit(
        val geraetecode: String?,
        val status: LicenseStatus,
        val anzahlEintraege: Int,
    ) : StartUiState

    /**
     * Die Geraetekennung ist unbrauchbar; [fehler] nennt den Grund.
     */
    data class KennungUnbrauchbar(val fehler: IdentifierError) : StartUiState

    data object Importiert : StartUiState

    data class KeinePlaylist(val geraetecode: String?) : StartUiState

    data class Importfehlschlag(val grund: ImportFehler) : StartUiState
}

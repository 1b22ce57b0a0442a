/*
 * Closed set of outcomes of one sync round: two carry an entry count, one wraps an import failure
 * reason, and four carry nothing.
 */
package io.elsatia.player.data.playlist

/**
 * Ausgang einer Sync-Runde.
 */
sealed interface SyncResult {
    data class BereitsAktuell(val anzahl: Int) : SyncResult

    data class Importiert(val anzahl: Int) : SyncResult

    data object Unreachable : SyncResult

    data object RateLimited : SyncResult

    data object KeinePlaylist : SyncResult

    data object LicenseInactive : SyncResult

    data class ImportFehlgeschlagen(val grund: ImportFehler) : SyncResult
}

/*
 * Check outcomes; only Success can allow playback, and shouldRetry retries the other two.
 */
package io.elsatia.player.domain.license

/** Ergebnis einer Lizenz-Prüfung. */
sealed interface LicenseCheckResult {
    data class Success(val status: LicenseStatus) : LicenseCheckResult

    data object Unreachable : LicenseCheckResult

    data object RateLimited : LicenseCheckResult
}

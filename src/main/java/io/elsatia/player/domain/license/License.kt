package io.elsatia.player.domain.license

/** Eine Lizenz-Prüfung darf nur innerhalb dieser Zeitspanne zur Freigabe führen. */
const val LICENSE_FRESHNESS_MS: Long = 60 * 60 * 1_000L

/**
 * Reine Freigabe-Entscheidung. Keine Seiteneffekte,
 * keine Android-/UI-Abhängigkeit.
 *
 * Nur [LicenseCheckResult.Success] UND ein Frische-Stempel, dessen Alter
 * nicht negativ und kleiner oder gleich [LICENSE_FRESHNESS_MS] ist UND dessen
 * [LicenseStatus.active] wahr ist, gibt die Wiedergabe frei.
 */
fun decidePlayback(last: LicenseCheckResult?, lastCheckAt: Long?, nowMs: Long): PlaybackDecision {
    // No check at all blocks, never allows.
    if (last == null) return PlaybackDecision.Blocked(BlockReason.NO_FRESH_CHECK)
    return when (last) {
        LicenseCheckResult.Unreachable -> PlaybackDecision.Blocked(BlockReason.UNREACHABLE)
        LicenseCheckResult.RateLimited -> PlaybackDecision.Blocked(BlockReason.RATE_LIMITED)
        is LicenseCheckResult.Success -> {
            // fail-closed wenn erfolg aber KEIN aktueller zeitstempel
            val age = if (lastCheckAt == null) {
                // The maximum age makes a missing stamp always count as stale.
                Long.MAX_VALUE
            } else {
                nowMs - lastCheckAt
            }
            // Freshness is checked before entitlement, so a stale inactive status reports
            // NO_FRESH_CHECK. An age of exactly 3,600,000 ms still passes: checked at 1,000, now
            // 3,601,000 → allowed; one ms later → blocked.
            if (lastCheckAt == null || age > LICENSE_FRESHNESS_MS) {
                PlaybackDecision.Blocked(BlockReason.NO_FRESH_CHECK)
            } else if (age < 0) {
                // Stempel liegt in der Zukunft; fail-closed
                PlaybackDecision.Blocked(BlockReason.NO_FRESH_CHECK)
            } else if (!last.status.active) {
                PlaybackDecision.Blocked(BlockReason.NOT_ENTITLED)
            } else {
                PlaybackDecision.Allowed(last.status)
            }
        }
    }
}

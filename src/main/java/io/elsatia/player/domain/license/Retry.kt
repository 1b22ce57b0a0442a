package io.elsatia.player.domain.license

/** Erste Wiederholung 2 s, dann ×2 bis zur 5-min-Decke. */
const val RETRY_BASE_MS: Long = 2_000L

/** Gemeinsame Zeitdecke für Wiederholungen. */
const val RETRY_MAX_MS: Long = 5 * 60 * 1_000L

/**
 * Rückoff-Wartezeit (ms) bis zum Starten der [fehlversuche]-ten Wiederholung
 * (1-basiert). Endet immer an der geteilten 5-min-Decke. Bei
 * [rateLimited] startet der Rückoff bei 30 s statt 2 s; geteilte
 * Decke, keine getrennte Zählung.
 */
fun retryDelayMs(fehlversuche: Int, rateLimited: Boolean = false): Long {
    // A count of zero or less means no wait.
    if (fehlversuche <= 0) return 0L
    // Rate-limited waits run 30, 60, 120, 240, then 300 s; normal ones 2, 4, ..., 256, then 300 s.
    val base = if (rateLimited) 30_000L else RETRY_BASE_MS
    var d = base
    for (i in 0 until fehlversuche - 1) {
        // Returning at the cap before doubling keeps large counts from overflowing Long.
        if (d >= RETRY_MAX_MS) return RETRY_MAX_MS
        d *= 2
    }
    return d.coerceAtMost(RETRY_MAX_MS)
}

/**
 * Ob dieses Ergebnis erneut geprüft werden soll:
 * - Success → nein
 * - Unreachable → ja (transient)
 * - RateLimited → ja (transient; der Rückoff startet bei 30 s, siehe [retryDelayMs]).
 */
fun shouldRetry(ergebnis: LicenseCheckResult): Boolean = when (ergebnis) {
    is LicenseCheckResult.Success -> false
    LicenseCheckResult.Unreachable -> true
    LicenseCheckResult.RateLimited -> true
}

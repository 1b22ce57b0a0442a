package io.elsatia.player.domain.license

/** Lizenzart, wie sie über die Leitung geführt wird. */
enum class LicenseType {
    TRIAL,
    YEARLY,
    LIFETIME,
    ;

    /**
     * Matching is exact and case-sensitive, so "Trial" maps to null rather than a type.
     */
    companion object {
        /** Rohwert aus dem Vertrag → Enum; unbekannte/fehlende Werte sind null (kein falsches Mapping). */
        fun fromWire(value: String?): LicenseType? =
            when (value) {
                "trial" -> TRIAL
                "yearly" -> YEARLY
                "lifetime" -> LIFETIME
                else -> null
            }
    }
}

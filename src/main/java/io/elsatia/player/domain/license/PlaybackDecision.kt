package io.elsatia.player.domain.license

/** Das Ergebnis der reinen Freigabe-Entscheidung ([decidePlayback]). */
sealed interface PlaybackDecision {
    data class Allowed(val status: LicenseStatus) : PlaybackDecision

    /**
     * Holds only the reason; Allowed holds the status that passed every check.
     */
    data class Blocked(val reason: BlockReason) : PlaybackDecision
}

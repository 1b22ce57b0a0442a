package io.elsatia.player.data.playlist

/**
 * Schutz gegen absurd grosse Playlists.
 */
internal object ImportLimits {
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes, typed as Long.
     */
    const val MAX_BYTES = 100L * 1024 * 1024
    const val MAX_ENTRIES = 200_000

    /** Gepuffert statt Zeile fuer Zeile geschrieben. */
    const val BATCH_SIZE = 2_000
}

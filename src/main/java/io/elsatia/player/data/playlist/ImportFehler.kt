package io.elsatia.player.data.playlist

/**
 * Grund, warum eine Playlist nicht in der DB landet.
 */
enum class ImportFehler {
    /**
     * The provider sent an HTML page instead of a playlist.
     */
    HTML_STATT_PLAYLIST,
    LEER,
    ANBIETER_NICHT_ERREICHBAR,
    /**
     * Covers every limit breach; the reason text of LimitUeberschritten is dropped.
     */
    ZU_GROSS,
}

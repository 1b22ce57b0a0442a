package io.elsatia.player.data.playlist

/**
 * Strukturiertes Ergebnis eines Imports.
 */
sealed interface ImportResult {
    /**
     * generationId names the generation just written; entryCount is passed on unchanged as
     * SyncResult.Importiert.
     */
    data class Success(val generationId: Long, val entryCount: Int) : ImportResult

    /** Der Anbieter lieferte eine HTML-Fehlerseite statt einer Playlist. */
    data object HtmlStattPlaylist : ImportResult

    /** Nichts Abspielbares gefunden. */
    data object Leer : ImportResult

    /** Netzwerk- oder Serverfehler beim Holen der Playlist. */
    data object Unreachable : ImportResult

    /** Groesser als erlaubt. */
    data class LimitUeberschritten(val grund: String) : ImportResult
}

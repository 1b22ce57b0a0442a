package io.elsatia.player.data.parser

/**
 * Geworfen, wenn die allererste nicht-leere Zeile einer Antwort HTML ist statt
 * M3U-Inhalt.
 */
class UnexpectedHtmlResponseError : Exception(
    "Antwort sieht wie eine HTML-Seite aus, nicht wie eine M3U-Playlist"
)

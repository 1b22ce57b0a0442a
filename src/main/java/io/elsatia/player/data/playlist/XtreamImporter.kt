package io.elsatia.player.data.playlist

import io.elsatia.player.data.api.XtreamEntry
import io.elsatia.player.data.api.parseXtreamCategories
import io.elsatia.player.data.api.parseXtreamSeries
import io.elsatia.player.data.api.parseXtreamStreams
import io.elsatia.player.data.api.xtreamApiUrl
import io.elsatia.player.data.db.ChannelEntity
import io.elsatia.player.data.db.ElsaTiaDatabase
import io.elsatia.player.data.db.GenerationEntity
import io.elsatia.player.domain.playlist.EntryKind
import io.elsatia.player.domain.playlist.PlaylistConnection
import io.elsatia.player.domain.playlist.classifyLiveCategory
import io.elsatia.player.domain.playlist.dbWert
import io.elsatia.player.domain.playlist.PLATZHALTER_BENUTZER
import io.elsatia.player.domain.playlist.PLATZHALTER_PASSWORT
import io.elsatia.player.domain.playlist.xtreamPlaybackUrl
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * `XtreamEntry` → `ChannelEntity`-Mapping.
 */
fun zuEntity(
    eintrag: XtreamEntry,
    generationId: Long,
    index: Int,
    art: EntryKind,
    kategorie: String?,
    connection: PlaylistConnection.Xtream,
): ChannelEntity = ChannelEntity(
    generationId = generationId,
    entryKey = eintrag.streamId,
    name = eintrag.name,
    kind = art.dbWert(),
    groupTitle = kategorie,
    logo = eintrag.icon,
    // Stored with placeholders instead of the credentials, like M3U rows.
    urlPath = xtreamPlaybackUrl(
        connection.copy(username = PLATZHALTER_BENUTZER, password = PLATZHALTER_PASSWORT),
        eintrag.streamId,
        art,
        eintrag.containerExtension,
    ),
    streamId = eintrag.streamId,
    ext = eintrag.containerExtension,
    sortIndex = index,
    addedAt = eintrag.addedAt,
    year = eintrag.year,
    rating = eintrag.rating,
    plot = eintrag.plot,
    posterUrl = eintrag.icon,
)

private const val BLOCKGROESSE = 2000
private const val MAX_EINTRAEGE = 200000

/**
 * Lädt einen Xtream-Codes-Dienst und schreibt Live, Filme und Serien als je
 * eigene Zeile in `channels`.
 *
 * Ablauf: Generation anlegen → Live, Filme und Serien je Kategorien **und**
 * Einträge laden → in **2 000er-Blöcken** schreiben → bei Erfolg umschalten,
 * sonst die Generation verwerfen.
 *
 * Fehlermeldungen kommen als `ImportResult` (`Leer`, `Unreachable`,
 * `HtmlStattPlaylist`).
 */
class XtreamImporter(
    private val db: ElsaTiaDatabase,
    private val client: OkHttpClient,
) {
    suspend fun importiere(
        playlistId: String,
        playlistVersion: Int,
        connection: PlaylistConnection.Xtream,
        jetzt: Long = System.currentTimeMillis(),
    ): ImportResult = withContext(Dispatchers.IO) {
        // The generation is created before any request so that every failure path below has a row
        // to mark as failed.
        val generationId = db.generationDao().einfuegen(
            GenerationEntity(
                playlistId = playlistId,
                playlistVersion = playlistVersion,
                state = GenerationEntity.LAEUFT,
                startedAt = jetzt,
            ),
        )
        try {
            var anzahl = 0
            // position läuft über alle Sektionen hinweg durch: Live, dann Filme,
            // dann Serien behalten ihre Reihenfolge und überlagern sich nie.
            anzahl += importiereLive(connection, generationId, anzahl)
            // Check for cancellation between sections so the next section's requests are not
            // started.
            currentCoroutineContext().ensureActive()
            anzahl += importiereFilme(connection, generationId, anzahl)
            currentCoroutineContext().ensureActive()
            anzahl += importiereSerien(connection, generationId, anzahl)

            // No rows written across all three sections. The generation is discarded and the
            // previously active one is left untouched.
            if (anzahl == 0) {
                db.generationDao().setzeZustand(generationId, GenerationEntity.FEHLGESCHLAGEN, jetzt, 0)
                db.channelDao().loescheGeneration(generationId)
                return@withContext ImportResult.Leer
            }

            // Activate first, then delete the other generations, so the old rows stay until the
            // new generation is active.
            db.generationDao().aktiviere(generationId, System.currentTimeMillis(), anzahl)
            db.channelDao().loescheAndereGenerationen(generationId)
            ImportResult.Success(generationId, anzahl)
        } catch (abbruch: ImportAbbruch) {
            db.generationDao().setzeZustand(generationId, GenerationEntity.FEHLGESCHLAGEN, jetzt, 0)
            db.channelDao().loescheGeneration(generationId)
            abbruch.ergebnis
        } catch (e: IOException) {
            // Netzwerkfehler mitten im Lauf: gar nichts Halbfertiges stehen lassen.
            db.generationDao().setzeZustand(generationId, GenerationEntity.FEHLGESCHLAGEN, jetzt, 0)
            db.channelDao().loescheGeneration(generationId)
            ImportResult.Unreachable
        }
    }

    /** Live-TV: Typ nach Xtream-Kategoriename, sonst [EntryKind.LIVE]. */
    private suspend fun importiereLive(
        connection: PlaylistConnection.Xtream,
        generationId: Long,
        startIndex: Int,
    ): Int {
        val kategorien = holeKategorien(connection, "get_live_categories")
        val body = hole(xtreamApiUrl(connection, "get_live_streams"))
        val eintraege = parseXtreamStreams(body)
        return schreibe(eintraege, generationId, startIndex, connection) { eintrag ->
            val name = kategorien[eintrag.categoryId]
            // An unknown or missing category id, or an empty category table, falls back to LIVE
            // with a null name.
            val art = if (name != null) classifyLiveCategory(name) else EntryKind.LIVE
            art to name
        }
    }

    /** Filme (VOD): immer [EntryKind.MOVIE], dazu der Kategoriename. */
    private suspend fun importiereFilme(
        connection: PlaylistConnection.Xtream,
        generationId: Long,
        startIndex: Int,
    ): Int {
        val kategorien = holeKategorien(connection, "get_vod_categories")
        val body = hole(xtreamApiUrl(connection, "get_vod_streams"))
        val eintraege = parseXtreamStreams(body)
        return schreibe(eintraege, generationId, startIndex, connection) { eintrag ->
            EntryKind.MOVIE to kategorien[eintrag.categoryId]
        }
    }

    /** Serien: immer [EntryKind.EPISODE], dazu der Kategoriename. */
    private suspend fun importiereSerien(
        connection: PlaylistConnection.Xtream,
        generationId: Long,
        startIndex: Int,
    ): Int {
        val kategorien = holeKategorien(connection, "get_series_categories")
        val body = hole(xtreamApiUrl(connection, "get_series"))
        val eintraege = parseXtreamSeries(body)
        return schreibe(eintraege, generationId, startIndex, connection) { eintrag ->
            EntryKind.EPISODE to kategorien[eintrag.categoryId]
        }
    }

    /**
     * Lädt die Kategorie-Tabelle (`{category_id, category_name}`). Der Import
     * soll daran nicht scheitern: ohne Tabelle bleibt der Kategoriename einfach
     * leer, statt den ganzen Abruf abzubrechen.
     */
    private suspend fun holeKategorien(
        connection: PlaylistConnection.Xtream,
        action: String,
    ): Map<String, String> {
        // Only IOException is swallowed here. An ImportAbbruch from HTML or a missing body still
        // aborts the whole import, because it is not an IOException.
        return try {
            val body = hole(xtreamApiUrl(connection, action))
            parseXtreamCategories(body).associate { it.categoryId to it.categoryName }
        } catch (e: IOException) {
            emptyMap()
        }
    }

    /**
     * Schreibt eine Sektion in 2 000er-Blöcken. [einteilen] entscheidet je
     * Eintrag über den Typ und liefert den Kategorienamen — so bleibt die
     * Kategorie-Logik außerhalb der Schreib-Schleife, die nur zählt und flusht.
     */
    private suspend fun schreibe(
        eintraege: List<XtreamEntry>,
        generationId: Long,
        startIndex: Int,
        connection: PlaylistConnection.Xtream,
        einteilen: (XtreamEntry) -> Pair<EntryKind, String?>,
    ): Int {
        if (eintraege.isEmpty()) return 0
        val block = ArrayList<ChannelEntity>(BLOCKGROESSE)
        var index = startIndex
        for (eintrag in eintraege) {
            // Abbruch je Eintrag prüfen, statt ihn erst am Ende der Schleife zu bemerken.
            currentCoroutineContext().ensureActive()
            // The cap counts across all sections, since index starts at startIndex. If live TV
            // already reached 200000, films and series write nothing and return 0.
            if (index >= MAX_EINTRAEGE) break
            val (art, kategorie) = einteilen(eintrag)
            block.add(zuEntity(eintrag, generationId, index, art, kategorie, connection))
            index++
            if (block.size >= BLOCKGROESSE) {
                db.channelDao().einfuegen(block)
                block.clear()
            }
        }
        if (block.isNotEmpty()) db.channelDao().einfuegen(block)
        // This counts only the rows of this section. For example, startIndex 300 with 50 rows ends
        // at index 350 and returns 50.
        return index - startIndex
    }

    private fun hole(url: String): String {
        // execute() blocks, so this runs only inside the Dispatchers.IO context of importiere.
        val antwort = client.newCall(Request.Builder().url(url).get().build()).execute()
        antwort.use {
            // A non-2xx status becomes an IOException. In holeKategorien that gives an empty map.
            // At the top level it gives Unreachable.
            if (!it.isSuccessful) throw IOException("HTTP ${it.code}")
            val text = it.body?.string() ?: throw ImportAbbruch(ImportResult.Unreachable)
            // Antwortet der Anbieter mit HTML (z.B. Portal-Seite), landet das hier,
            // statt später als JSON-Fehler.
            if (htmlSniffRe.containsMatchIn(text)) throw ImportAbbruch(ImportResult.HtmlStattPlaylist)
            return text
        }
    }

    /**
     * The ^ without MULTILINE only matches at the very start of the text, after optional
     * whitespace. A tag further down is not detected. "<html" must be followed by whitespace or
     * ">".
     */
    private val htmlSniffRe = Regex("^\\s*(<!doctype html|<html[\\s>]|<head[\\s>]|<body[\\s>])", RegexOption.IGNORE_CASE)

    /** Bricht den Import mit einem bekannten Ergebnis ab, statt es als IOException zu verschleiern. */
    private class ImportAbbruch(val ergebnis: ImportResult) : Exception()
}

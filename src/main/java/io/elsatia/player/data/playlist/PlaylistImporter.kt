/*
 * Imports an M3U feed as a new database generation. importiereM3u first inserts a running
 * generation row. leseUndSchreibe then streams the HTTP body through the parser and inserts
 * channel rows in pages of 2,000. Only a completed, non-empty import activates the generation and
 * then deletes the channels of all other generations. Every caught failure marks the generation
 * failed and deletes the rows written so far.
 */
package io.elsatia.player.data.playlist

import io.elsatia.player.data.db.ChannelEntity
import io.elsatia.player.data.db.ElsaTiaDatabase
import io.elsatia.player.data.db.GenerationEntity
import io.elsatia.player.data.parser.M3uParser
import io.elsatia.player.data.parser.UnexpectedHtmlResponseError
import io.elsatia.player.domain.model.Channel
import io.elsatia.player.domain.playlist.PlaylistConnection
import io.elsatia.player.domain.playlist.maskierePlaybackUrl
import io.elsatia.player.domain.playlist.maskierungsVerbindung
import java.io.BufferedReader
import java.io.IOException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Macht aus einem geparsten Kanal eine Zeile der angegebenen Generation;
 * die Playback-URL wird dabei maskiert gespeichert.
 */
internal fun zuEntity(
    kanal: Channel,
    generationId: Long,
    index: Int,
    fuerMaskierung: PlaylistConnection,
): ChannelEntity = ChannelEntity(
    generationId = generationId,
    entryKey = kanal.streamId ?: kanal.name,
    name = kanal.name,
    kind = "live",
    groupTitle = kanal.group,
    logo = kanal.logo,
    tvgId = kanal.tvgId,
    streamId = kanal.streamId,
    urlPath = maskierePlaybackUrl(kanal.url, fuerMaskierung),
    sortIndex = index,
    addedAt = kanal.addedAt,
    year = kanal.movie?.year,
    genre = kanal.movie?.genre,
    rating = kanal.movie?.rating,
    plot = kanal.movie?.plot,
    posterUrl = kanal.movie?.posterUrl,
)

/** Liest alle Zeilen durch den Parser und schliesst den Reader danach. */
@Throws(UnexpectedHtmlResponseError::class)
internal fun parseAlle(reader: BufferedReader): List<Channel> {
    val parser = M3uParser()
    // toList runs the whole sequence inside use, so every line is parsed before the reader is
    // closed, and the reader is closed even when the parser throws.
    return reader.use { it.lineSequence().mapNotNull { line -> parser.pushLine(line) }.toList() }
}

/**
 * Importiert einen M3U-Feed: schreibt ihn seitenweise in die Datenbank und aktiviert die neue Generation erst,
 * wenn sie vollständig geschrieben ist. Bei einem Fehler wird die Generation als fehlgeschlagen markiert
 * und ihre Kanäle werden gelöscht.
 */
class PlaylistImporter(
    private val db: ElsaTiaDatabase,
    private val client: OkHttpClient,
) {
    suspend fun importiereM3u(
        playlistId: String,
        playlistVersion: Int,
        connection: PlaylistConnection.M3u,
        jetzt: Long = System.currentTimeMillis(),
    ): ImportResult = withContext(Dispatchers.IO) {
        // This is computed once from the unmasked connection; the download below still uses the
        // real playlist URL.
        val maskierteVerbindung = maskierungsVerbindung(connection)

        // The generation row exists before any channel is written, so its id can tag every row;
        // jetzt serves as both the start time and the failure time.
        val generationId = db.generationDao().einfuegen(
            GenerationEntity(
                playlistId = playlistId,
                playlistVersion = playlistVersion,
                state = GenerationEntity.LAEUFT,
                startedAt = jetzt,
            ),
        )

        try {
            val anzahl = leseUndSchreibe(connection.playlistUrl, generationId, maskierteVerbindung)
            // Zero parsed channels is reported as Leer, and the generation is marked failed
            // instead of activated.
            if (anzahl == 0) {
                markiereFehlgeschlagen(generationId, jetzt)
                ImportResult.Leer
            } else {
                // Activation happens only after every page is written, uses the current time
                // rather than jetzt, and passes the written count along.
                db.generationDao().aktiviere(generationId, System.currentTimeMillis(), anzahl)
                // Cleanup runs after activation, so older channel rows disappear only once the new
                // generation is active.
                raeumeVerwaisteKanaeleAuf(generationId)
                ImportResult.Success(generationId, anzahl)
            }
        } catch (abbruch: ImportAbbruch) {
            markiereFehlgeschlagen(generationId, jetzt)
            abbruch.ergebnis
        } catch (e: UnexpectedHtmlResponseError) {
            markiereFehlgeschlagen(generationId, jetzt)
            ImportResult.HtmlStattPlaylist
        } catch (e: IOException) {
            markiereFehlgeschlagen(generationId, jetzt)
            ImportResult.Unreachable
        }
    }

    /**
     * Lädt die Playlist, parst sie zeilenweise und schreibt die Kanäle seitenweise unter [generationId].
     * Wirft [ImportAbbruch] bei erfolgloser Antwort, fehlendem Body oder überschrittenem Limit.
     * Liefert die Anzahl geschriebener Kanäle.
     */
    private suspend fun leseUndSchreibe(
        url: String,
        generationId: Long,
        fuerMaskierung: PlaylistConnection,
    ): Int {
        val request = Request.Builder().url(url).get().build()

        // use closes the response on every exit path, including the ImportAbbruch throws inside
        // it.
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw ImportAbbruch(ImportResult.Unreachable)
            val body = response.body ?: throw ImportAbbruch(ImportResult.Unreachable)

            val parser = M3uParser()
            val puffer = ArrayList<ChannelEntity>(SCHREIB_SEITE)
            var geschrieben = 0
            var geleseneZeichen = 0L
            var sortIndex = 0

            body.charStream().buffered().use { reader ->
                for (zeile in reader.lineSequence()) {
                    // This throws if the calling coroutine was cancelled, so a cancelled sync
                    // stops between lines instead of reading the whole feed.
                    coroutineContext.ensureActive()

                    // Each line adds its length plus one for the removed line break, so a
                    // 10-character line adds 11 before the check against MAX_DOWNLOAD_BYTES.
                    geleseneZeichen += zeile.length + 1
                    if (geleseneZeichen > MAX_DOWNLOAD_BYTES) {
                        throw ImportAbbruch(ImportResult.LimitUeberschritten("groesser als 100 MB"))
                    }

                    // Lines for which the parser yields no channel are skipped; they still count
                    // toward the size limit but not the entry limit.
                    val kanal = parser.pushLine(zeile) ?: continue
                    // The check comes before adding, so at most 200,000 channels (indices 0 to
                    // 199,999) are kept, and the next parsed channel aborts the import.
                    if (sortIndex >= MAX_KANALE) {
                        throw ImportAbbruch(ImportResult.LimitUeberschritten("mehr als 200000 Eintraege"))
                    }

                    puffer += zuEntity(kanal, generationId, sortIndex, fuerMaskierung)
                    sortIndex++

                    if (puffer.size >= SCHREIB_SEITE) {
                        // Volle Seite schreiben und den Puffer für die nächste leeren.
                        db.channelDao().einfuegen(puffer)
                        geschrieben += puffer.size
                        puffer.clear()
                    }
                }
            }
            // This flushes the last partial page. With 4,500 channels, the loop wrote two pages of
            // 2,000, this writes the remaining 500, and the method returns 4,500.
            if (puffer.isNotEmpty()) {
                db.channelDao().einfuegen(puffer)
            }
            geschrieben += puffer.size
            return geschrieben
        }
    }

    private suspend fun markiereFehlgeschlagen(generationId: Long, jetzt: Long) {
        // Marks the generation failed, then deletes whatever channel rows were inserted under it
        // before the failure.
        db.generationDao().setzeZustand(generationId, GenerationEntity.FEHLGESCHLAGEN, jetzt, 0)
        db.channelDao().loescheGeneration(generationId)
    }

    /**
     * Löscht die Kanäle aller Generationen außer [behalten].
     */
    private suspend fun raeumeVerwaisteKanaeleAuf(behalten: Long) {
        // Every generation except behalten loses its channel rows; the generation rows themselves
        // are not touched here.
        db.channelDao().loescheAndereGenerationen(behalten)
    }

    /**
     * Carries a ready ImportResult out of leseUndSchreibe so importiereM3u can mark the generation
     * failed and return that result.
     */
    private class ImportAbbruch(val ergebnis: ImportResult) : Exception()

    private companion object {
        const val SCHREIB_SEITE = 2_000
        const val MAX_KANALE = 200_000
        const val MAX_DOWNLOAD_BYTES = 100L * 1024 * 1024
    }
}

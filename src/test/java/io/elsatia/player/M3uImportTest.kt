/*
 * Tests the M3U importer against the Room database through its generation and channel DAOs. Each
 * import writes its channels into a new generation, which becomes active only once the import
 * succeeds. A failed import leaves the active generation and its rows as they were. The parsing of
 * quoted attributes is checked through a full sync and the browse repository.
 */
package io.elsatia.player

import io.elsatia.player.data.browse.BrowseKind
import io.elsatia.player.data.di.DataModule
import io.elsatia.player.data.playlist.ImportResult
import io.elsatia.player.data.playlist.SyncResult
import io.elsatia.player.domain.playlist.PlaylistConnection
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class M3uImportTest {
    private val app = BehindGate()
    private val importer = DataModule.provideM3uImporter(app.db, app.client)
    private val generations = app.db.generationDao()
    private val channels = app.db.channelDao()

    /**
     * Each entry is a two-line #EXTINF record named a with the URL h, so liste(n) yields exactly n
     * entries.
     */
    private fun liste(entries: Int) = "#EXTM3U\n" + "#EXTINF:-1,a\nh\n".repeat(entries)

    private fun import(answer: MockResponse, id: String = "p1"): ImportResult = runBlocking {
        app.server.enqueue(answer)
        importer.importiereM3u(id, 1, PlaylistConnection.M3u(app.server.url("/list.m3u").toString()))
    }

    @Test
    fun pagesAreWrittenBeforeTheNewGenerationIsActivated() = runBlocking {
        // Generation ids go up by one per import here, so the next import is expected to write
        // into alt + 1.
        val alt = (import(MockResponse().setBody(liste(3))) as ImportResult.Success).generationId
        // The first page of 2 000 arrives at once, the last entry a second later.
        app.server.enqueue(MockResponse().setBody(liste(2_001)).throttleBody(liste(2_000).length.toLong(), 1, TimeUnit.SECONDS))
        val laeuft = async(Dispatchers.IO) {
            importer.importiereM3u("p2", 1, PlaylistConnection.M3u(app.server.url("/list.m3u").toString()))
        }
        // Polls until the first 2 000 rows of the new generation are stored while the throttle
        // still holds back the last entry. At that point the old generation must still be active
        // with its 3 rows.
        withTimeout(10_000) { while (channels.anzahl(alt + 1) < 2_000) delay(20) }
        assertEquals(alt, generations.aktive()!!.id)
        assertEquals(3, channels.anzahl(alt))
        assertEquals(ImportResult.Success(alt + 1, 2_001), laeuft.await())
        assertEquals(alt + 1, generations.aktive()!!.id)
        assertEquals(2_001, channels.anzahl(alt + 1))
        // Once the new generation is active, the old generation's rows are removed.
        assertEquals(0, channels.anzahl(alt))
    }

    @Test
    fun aCommaInAQuotedAttributeStaysInTheAttribute() {
        assertEquals(SyncResult.Importiert(1), app.syncM3u("#EXTM3U\n#EXTINF:-1 group-title=\"News, Sport\",Eins\nhttp://tv/1\n"))
        val row = runBlocking { app.browseRepository.page(BrowseKind.LIVE, 60, 0) }.single()
        assertEquals("Eins" to "News, Sport", row.name to row.group)
    }

    @Test
    fun failedImportsGiveTheirResultAndLeaveTheActiveGenerationUntouched() = runBlocking {
        val aktiv = (import(MockResponse().setBody(liste(3))) as ImportResult.Success).generationId
        // HTML instead of a playlist, a bare header, an HTTP 500, and 200 001 entries (one past
        // the limit named in the message) each give their own result.
        val fehler = listOf(
            MockResponse().setBody("<!DOCTYPE html>\n<html><body>Login</body></html>") to ImportResult.HtmlStattPlaylist,
            MockResponse().setBody("#EXTM3U\n") to ImportResult.Leer,
            MockResponse().setResponseCode(500) to ImportResult.Unreachable,
            MockResponse().setBody(liste(200_001)) to ImportResult.LimitUeberschritten("mehr als 200000 Eintraege"),
        )
        for ((antwort, erwartet) in fehler) {
            assertEquals(erwartet, import(antwort, id = "p2"))
            assertEquals(aktiv, generations.aktive()!!.id)
            assertEquals(3, channels.anzahl(aktiv))
        }
        // The generation that hit the limit had written 200 000 rows; they are gone with it.
        assertEquals("fehlgeschlagen", generations.nach(aktiv + 4)!!.state)
        assertEquals(0, channels.anzahl(aktiv + 4))
    }
}

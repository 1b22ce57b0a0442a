/*
 * Runs BehindGate.sync against queued playlist answers and checks which SyncResult each answer
 * maps to. The first test shows that an M3U playlist imports once, that queuing it again unchanged
 * reports BereitsAktuell, and that an Xtream playlist with another id then replaces its entries.
 * The second shows that a database file left with a different schema does not block an import. The
 * third covers an empty list, 403, 429, an HTML body and a server that is down, after which there
 * is neither a connection nor an active generation.
 */
package io.elsatia.player

import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import io.elsatia.player.data.playlist.SyncResult
import io.elsatia.player.domain.playlist.PlaylistConnection
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SyncTest {
    @Test
    fun m3uAndXtreamPlaylistsEachImportOncePerIdAndVersion() {
        val app = BehindGate()
        // The served M3U has two #EXTINF entries, so the first import reports 2.
        app.serve(
            mapOf(
                "/list.m3u" to ok("#EXTM3U\n#EXTINF:-1,Eins\nhttp://tv/1\n#EXTINF:-1,Zwei\nhttp://tv/2\n"),
                "get_live_streams" to ok("""[{"stream_id":"7","name":"Sieben"}]"""),
                "get_vod_streams" to ok("[]"),
                "get_series" to ok("[]"),
            ),
        )
        app.queuePlaylist(""""type":"m3u","url":"${app.server.url("/list.m3u")}"""")
        assertEquals(SyncResult.Importiert(2), app.sync())
        app.queuePlaylist(""""type":"m3u","url":"${app.server.url("/list.m3u")}"""")
        // Queuing the same playlist again reports BereitsAktuell with the count already stored.
        assertEquals(SyncResult.BereitsAktuell(2), app.sync())
        app.queuePlaylist(app.xtreamFields(), id = "x1")
        assertEquals(SyncResult.Importiert(1), app.sync())
        assertTrue(app.playlistRepository.aktuelleVerbindung is PlaylistConnection.Xtream)
        // After the Xtream import only its one live stream is stored, because the empty VOD and
        // series lists add nothing and the M3U entries are gone.
        assertEquals(1, runBlocking { app.playlistRepository.anzahlEintraege() })
    }

    @Test
    fun aDatabaseLeftByAnotherVersionIsCreatedAnew() {
        val file = ApplicationProvider.getApplicationContext<android.content.Context>().getDatabasePath("elsatia.db")
        file.parentFile!!.mkdirs()
        // Creates a database file under the app's database name, with a channels table of its own
        // at version 4, before BehindGate opens it.
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            it.execSQL("CREATE TABLE channels (id INTEGER PRIMARY KEY, name TEXT)")
            it.version = 4
        }
        assertEquals(SyncResult.Importiert(1), BehindGate().syncM3u())
    }

    @Test
    fun answersWithoutAPlaylistMapToTheirSyncResult() {
        val app = BehindGate()
        // Each enqueued answer is used by exactly one sync call, so answers and calls match up in
        // order.
        app.server.enqueue(MockResponse().setBody("""{"playlists":[]}"""))
        assertEquals(SyncResult.KeinePlaylist, app.sync())
        app.server.enqueue(MockResponse().setResponseCode(403))
        assertEquals(SyncResult.LicenseInactive, app.sync())
        app.server.enqueue(MockResponse().setResponseCode(429))
        assertEquals(SyncResult.RateLimited, app.sync())
        // An HTML body with status 200 also counts as Unreachable.
        app.server.enqueue(MockResponse().setBody("<html>Wartung</html>"))
        assertEquals(SyncResult.Unreachable, app.sync())
        // After shutdown nothing answers, which also gives Unreachable.
        app.server.shutdown()
        assertEquals(SyncResult.Unreachable, app.sync())
        assertNull(app.playlistRepository.aktuelleVerbindung)
        assertNull(runBlocking { app.db.generationDao().aktive() })
    }
}

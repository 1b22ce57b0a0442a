/*
 * Runs the Xtream importer directly, built by DataModule from BehindGate's database and client,
 * against served answers for live, VOD and series. The first import must store four rows, in
 * order, with kind, category and masked URL, even though the series category request fails. The
 * second import's VOD answer is an HTML page. It must report HtmlStattPlaylist, leave the earlier
 * generation active and write no rows into a new one.
 */
package io.elsatia.player

import io.elsatia.player.data.di.DataModule
import io.elsatia.player.data.playlist.ImportResult
import io.elsatia.player.domain.playlist.PlaylistConnection
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class XtreamImportTest {
    @Test
    fun liveWithRadioThenMoviesThenSeriesWithSoftCategoriesAndHtmlAborts() = runBlocking {
        val app = BehindGate()
        val importer = DataModule.provideXtreamImporter(app.db, app.client)
        val xtream = PlaylistConnection.Xtream(app.server.url("/").toString(), "nutzer", "geheim")
        val antworten = mapOf(
            "get_live_categories" to ok("""[{"category_id":"1","category_name":"News"},{"category_id":"2","category_name":"Radio Hits"}]"""),
            "get_live_streams" to ok("""[{"stream_id":"11","name":"Tagesschau","category_id":"1"},{"stream_id":"12","name":"Welle","category_id":"2"}]"""),
            "get_vod_categories" to ok("""[{"category_id":"5","category_name":"Drama"}]"""),
            "get_vod_streams" to ok("""[{"stream_id":"21","name":"Film","category_id":"5","container_extension":"mkv"}]"""),
            "get_series_categories" to MockResponse().setResponseCode(500),
            "get_series" to ok("""[{"series_id":"31","name":"Serie","category_id":"7"}]"""),
        )
        app.serve(antworten)
        // importiere takes a playlist id, a version and the connection. A Success carries the
        // generation its rows were written to.
        val gen = (importer.importiere("x1", 1, xtream) as ImportResult.Success).generationId
        // The trailing slash is trimmed so the expected URLs can add their paths after a single
        // slash.
        val host = app.server.url("/").toString().trimEnd('/')
        // The "Radio Hits" stream is stored with kind radio while "News" stays live. Both use the
        // live path without an extension, and the film gets its mkv extension.
        assertEquals(
            listOf(
                listOf("Tagesschau", "live", "News", "$host/live/{{fastiptv:u}}/{{fastiptv:p}}/11"),
                listOf("Welle", "radio", "Radio Hits", "$host/live/{{fastiptv:u}}/{{fastiptv:p}}/12"),
                listOf("Film", "movie", "Drama", "$host/movie/{{fastiptv:u}}/{{fastiptv:p}}/21.mkv"),
                // The series category table failed: the series stays, without a category.
                listOf("Serie", "series", null, "$host/series/{{fastiptv:u}}/{{fastiptv:p}}/31."),
            ),
            app.db.channelDao().suche(gen, "", 10).map { listOf(it.name, it.kind, it.groupTitle, it.urlPath) },
        )

        // Only the VOD answer changes, and the version goes up to 2.
        app.serve(antworten + ("get_vod_streams" to ok("<html><body>Portal</body></html>")))
        assertEquals(ImportResult.HtmlStattPlaylist, importer.importiere("x1", 2, xtream))
        // The aborted import leaves generation gen active with its 4 rows, and gen + 1 holds none.
        assertEquals(gen, app.db.generationDao().aktive()!!.id)
        assertEquals(4, app.db.channelDao().anzahl(gen))
        assertEquals(0, app.db.channelDao().anzahl(gen + 1))
    }
}

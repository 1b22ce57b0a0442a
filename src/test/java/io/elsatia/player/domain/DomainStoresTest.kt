/*
 * Checks the watch-history and favorites functions against MapStorage, a string map that stands in
 * for the page's key-value store. Each test calls the write functions (recordWatched,
 * toggleFavorite, toggleWatchlist) and then the readers, which parse the same stored JSON back
 * into entries, progress maps, key sets or rebuilt Channels. The tests also write raw JSON
 * straight into the map and make reads throw, so they pin down that bad rows, broken text and
 * failing storage come back as skipped or empty results and never as exceptions.
 */
package io.elsatia.player.domain

import io.elsatia.player.domain.favorites.FavoriteKind
import io.elsatia.player.domain.favorites.FavoriteStorage
import io.elsatia.player.domain.favorites.XtreamCredentials
import io.elsatia.player.domain.favorites.readFavoriteKeys
import io.elsatia.player.domain.favorites.readFavorites
import io.elsatia.player.domain.favorites.readWatchlist
import io.elsatia.player.domain.favorites.resolveFavorites
import io.elsatia.player.domain.favorites.toggleFavorite
import io.elsatia.player.domain.favorites.toggleWatchlist
import io.elsatia.player.domain.history.EntryKind
import io.elsatia.player.domain.history.HistoryStorage
import io.elsatia.player.domain.history.WATCH_HISTORY_LIMIT
import io.elsatia.player.domain.history.readWatchHistory
import io.elsatia.player.domain.history.readWatchProgress
import io.elsatia.player.domain.history.recordWatched
import io.elsatia.player.domain.model.Channel
import io.elsatia.player.domain.model.MovieMeta
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The caller's storage: a map, as a page's localStorage would be. */
private class MapStorage : HistoryStorage, FavoriteStorage {
    /**
     * Backing store for both interfaces; tests write raw JSON into it directly to plant broken
     * data.
     */
    val map = mutableMapOf<String, String>()
    /**
     * Fails only the next getItem: the flag is cleared before the exception is thrown, and setItem
     * never fails.
     */
    var nextReadFails = false
    override fun getItem(key: String): String? =
        if (nextReadFails) throw IllegalStateException("kaputt").also { nextReadFails = false } else map[key]
    override fun setItem(key: String, value: String) {
        map[key] = value
    }
}

class DomainStoresTest {
    /**
     * The quotes in the name and the line break in the plot must survive the round trip through
     * stored JSON, and the test reads the name back unchanged; streamId "7" becomes the stored
     * key.
     */
    private val film = Channel("Film \"Eins\"", "http://h/movie/u/p/7.mkv", streamId = "7", movie = MovieMeta(year = "1999", plot = "Ein\nPlot"))

    @Test
    fun watchHistoryRecordsResumesTrimsAndSurvivesBadStorage() {
        val storage = MapStorage()
        // Eins is stored at 30 of 100 seconds, which later reads as progress 0.3.
        recordWatched(storage, "live", Channel("Eins", "http://h/live/1.ts", streamId = "1"), 1_000, 30.0, 100.0)
        recordWatched(storage, "filme", film, 2_000, 5_700.0, 6_000.0)
        // Zwei has no streamId, so its id falls back to the name "Zwei", as the assertion below
        // shows.
        recordWatched(storage, "live", Channel("Zwei", "http://h/2"), 2_000)
        // Watching again without a position keeps the stored one and moves the entry to the front.
        recordWatched(storage, "live", Channel("Eins", "http://h/live/1.ts", streamId = "1"), 3_000)

        val live = readWatchHistory(storage, "live")
        // Newest first: Eins, re-recorded at 3000, now leads Zwei at 2000 although it was recorded
        // first.
        assertEquals(listOf("1" to 3_000L, "Zwei" to 2_000L), live.map { it.favorite.id to it.watchedAt })
        assertEquals(30.0 to 100.0, live[0].positionSeconds to live[0].durationSeconds)
        assertEquals(mapOf("1" to 0.3), readWatchProgress(storage, "live"))
        val movie = readWatchHistory(storage, "filme").single().favorite
        // The kind comes out as MOVIE and the extension matches the URL's .mkv ending.
        assertEquals(Triple("Film \"Eins\"", EntryKind.MOVIE, "mkv"), Triple(movie.name, movie.kind, movie.ext))
        // 95 % counts as watched to the end.
        assertEquals(mapOf("7" to 1.0), readWatchProgress(storage, "filme"))

        // Records one entry more than the limit, with rising timestamps, so the oldest must drop;
        // the newest id is R50, which holds only when the limit is 50.
        repeat(WATCH_HISTORY_LIMIT + 1) { recordWatched(storage, "radio", Channel("R$it", "http://h/r$it"), 10_000L + it) }
        val radio = readWatchHistory(storage, "radio")
        assertEquals(WATCH_HISTORY_LIMIT, radio.size)
        assertEquals("R50", radio.first().favorite.id)
        assertFalse(radio.any { it.favorite.id == "R0" })
        // A read that fails once leaves the stored history as it is.
        storage.nextReadFails = true
        // If the failed read were taken as an empty history, this write would shrink the list to
        // one entry.
        recordWatched(storage, "radio", film, 20_000)
        assertEquals(WATCH_HISTORY_LIMIT, readWatchHistory(storage, "radio").size)

        // Bad rows are skipped one by one; a broken file or a failing storage reads as empty.
        storage.map["iptv_watch_history"] = """{"live":[{"id":"a","name":"A","watchedAt":5,"positionSeconds":-1},{"name":"kein id","watchedAt":5},{"id":"b","name":"B","watchedAt":0}]}"""
        assertEquals(listOf("a" to null), readWatchHistory(storage, "live").map { it.favorite.id to it.positionSeconds })
        // Truncated JSON reads as an empty history.
        storage.map["iptv_watch_history"] = "{\"live\":[{"
        assertEquals(emptyList<Any>(), readWatchHistory(storage, "live"))
        // Both calls throw; recordWatched must swallow the write failure, or the test would fail
        // here.
        val failing = object : HistoryStorage {
            override fun getItem(key: String): String? = throw IllegalStateException("kaputt")
            override fun setItem(key: String, value: String) = throw IllegalStateException("kaputt")
        }
        recordWatched(failing, "live", film)
        assertEquals(emptyList<Any>(), readWatchHistory(failing, "live"))
    }

    @Test
    fun favoritesAndWatchlistToggleKeepTheirMetadataAndResolveToChannels() {
        val storage = MapStorage()
        val episode = Channel("Folge 1", "http://h/series/u/p/11.mp4", streamId = "11")
        val series = Channel("Serie", "series-info://5", streamId = "5")
        val live = Channel("Eins", "http://h/live/u/p/1.ts", streamId = "1", logo = "http://h/l.png")

        // Adding returns true; a second toggle of the same channel removes it and returns false.
        assertTrue(toggleFavorite(storage, "filme", film))
        assertTrue(toggleFavorite(storage, "serien", episode))
        assertTrue(toggleFavorite(storage, "serien", series))
        assertTrue(toggleFavorite(storage, "live", live))
        assertTrue(toggleWatchlist(storage, "filme", film))
        // Order follows insertion; the series-info URL gives SERIES with no extension.
        assertEquals(listOf(FavoriteKind.EPISODE to "mp4", FavoriteKind.SERIES to null), readFavorites(storage, "serien").map { it.kind to it.ext })
        assertEquals(setOf("7"), readFavoriteKeys(storage, "filme"))
        // The watchlist is stored apart from favorites and keeps the full MovieMeta.
        assertEquals(film.movie, readWatchlist(storage, "filme").single().meta)

        // Not in the loaded pool: rebuilt from the stored entry and the provider's credentials.
        val creds = XtreamCredentials("http://h", "u", "p")
        // An empty pool forces a rebuild from the base URL, user, password, stream id and
        // extension.
        val movies = resolveFavorites(readFavorites(storage, "filme"), emptyList(), creds)
        assertEquals(listOf(Channel(film.name, "http://h/movie/u/p/7.mkv", streamId = "7", movie = film.movie)), movies)
        assertEquals(
            listOf("http://h/series/u/p/11.mp4", "series-info://5"),
            resolveFavorites(readFavorites(storage, "serien"), emptyList(), creds).map { it.url },
        )
        // Without credentials only series resolve; a pooled channel is taken as it is.
        assertEquals(listOf("series-info://5"), resolveFavorites(readFavorites(storage, "serien"), emptyList(), null).map { it.url })
        // A pooled match is returned as the same Channel, logo included.
        assertEquals(listOf(live), resolveFavorites(readFavorites(storage, "live"), listOf(live), null))
        assertEquals("http://h/live/u/p/1.ts", resolveFavorites(readFavorites(storage, "live"), emptyList(), creds).single().url)

        // A read that fails once changes nothing and keeps every stored favorite.
        storage.nextReadFails = true
        // The failed read makes the toggle give false and leaves film out of the live set.
        assertFalse(toggleFavorite(storage, "live", film))
        assertEquals(setOf("1"), readFavoriteKeys(storage, "live"))
        assertEquals(setOf("7"), readFavoriteKeys(storage, "filme"))
        // film is still a filme favorite, so this toggle removes it while its watchlist entry
        // stays.
        assertFalse(toggleFavorite(storage, "filme", film))
        assertEquals(emptyList<Any>(), readFavorites(storage, "filme"))
        assertEquals(1, readWatchlist(storage, "filme").size)
        // Broken JSON under iptv_favorites reads as empty for every category.
        storage.map["iptv_favorites"] = "[kaputt"
        assertEquals(emptyList<Any>(), readFavorites(storage, "live"))
    }
}

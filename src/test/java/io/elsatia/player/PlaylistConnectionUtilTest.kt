/*
 * Plain JUnit checks of the playlist connection helpers. They cover reading Xtream credentials
 * from an M3U URL's query, building playback URLs for live and movie entries, and masking or
 * detecting credentials in a playback URL.
 */
package io.elsatia.player

import io.elsatia.player.domain.playlist.EntryKind
import io.elsatia.player.domain.playlist.PlaylistConnection
import io.elsatia.player.domain.playlist.enthaeltZugangsdaten
import io.elsatia.player.domain.playlist.maskierePlaybackUrl
import io.elsatia.player.domain.playlist.xtreamPlaybackUrl
import io.elsatia.player.domain.playlist.zugangsdatenAusM3uUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** The three slips GUIDE.md names in PlaylistConnectionUtil.kt. */
class PlaylistConnectionUtilTest {
    @Test
    fun m3uQueryIsSplitAtAmpersands() {
        // The query has three parameters. Username and password must each stop at the next "&",
        // and the base URL keeps only the part before "?".
        assertEquals(
            PlaylistConnection.Xtream("http://h/get.php", "a", "b"),
            zugangsdatenAusM3uUrl("http://h/get.php?username=a&password=b&type=m3u"),
        )
    }

    @Test
    fun playbackUrlTrimsTrailingSlashesOfTheHostLikeTheApiUrl() {
        // Both trailing slashes on the host are removed, so the path never starts with "//". Live
        // URLs get no extension, and movie URLs get "." plus the given one.
        val xtream = PlaylistConnection.Xtream("http://h//", "u", "p")
        assertEquals("http://h/live/u/p/7", xtreamPlaybackUrl(xtream, "7", EntryKind.LIVE))
        assertEquals("http://h/movie/u/p/8.mkv", xtreamPlaybackUrl(xtream, "8", EntryKind.MOVIE, "mkv"))
    }

    @Test
    fun encodedCredentialsArePercentEncodedNotDropped() {
        val xtream = PlaylistConnection.Xtream("http://h", "u", "a:/+=?b")
        // The percent-encoded password is masked; its characters dropped ("ab") are not a form of it.
        assertEquals(
            "http://h/live/{{fastiptv:u}}/{{fastiptv:p}}/1",
            maskierePlaybackUrl("http://h/live/u/a%3A%2F%2B%3D%3Fb/1", xtream),
        )
        // When no form of the credentials is found, maskierePlaybackUrl returns its input
        // unchanged and enthaeltZugangsdaten agrees that none is present.
        assertEquals("http://h/ab/x", maskierePlaybackUrl("http://h/ab/x", xtream))
        assertFalse(enthaeltZugangsdaten("http://h/ab/x", xtream))
    }
}

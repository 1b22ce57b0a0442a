/*
 * Tests the pure rules behind the licence gate as plain JUnit tests. It covers how HTTP answers
 * parse into licence, device and playlist results, and how decidePlayback combines a check result
 * with the time of that check. It also covers how shouldRetry and retryDelayMs pace repeated
 * checks.
 */
package io.elsatia.player

import io.elsatia.player.data.api.TvPlaylistResult
import io.elsatia.player.data.api.parseTvPlaylist
import io.elsatia.player.domain.api.HttpAntwort
import io.elsatia.player.domain.api.parseDeviceRegistration
import io.elsatia.player.domain.api.parseLicenseStatus
import io.elsatia.player.domain.license.BlockReason
import io.elsatia.player.domain.license.LICENSE_FRESHNESS_MS
import io.elsatia.player.domain.license.LicenseCheckResult
import io.elsatia.player.domain.license.LicenseStatus
import io.elsatia.player.domain.license.PlaybackDecision
import io.elsatia.player.domain.license.decidePlayback
import io.elsatia.player.domain.license.retryDelayMs
import io.elsatia.player.domain.license.shouldRetry
import io.elsatia.player.domain.playlist.PlaylistConnection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The rules the licence gate rests on: the server's answers, the decision and the backoff. */
class LicenseRulesTest {
    private val active = LicenseCheckResult.Success(LicenseStatus(true, null, null))

    @Test
    fun answersMapToResults() {
        assertEquals(LicenseCheckResult.RateLimited, parseLicenseStatus(HttpAntwort(429, null)))
        // Status 0, and a 200 whose active field is a string rather than a boolean, both map to
        // Unreachable instead of to a licence state.
        assertEquals(LicenseCheckResult.Unreachable, parseLicenseStatus(HttpAntwort(0, null)))
        assertEquals(LicenseCheckResult.Unreachable, parseLicenseStatus(HttpAntwort(200, """{"active":"true"}""")))
        assertEquals(false, (parseLicenseStatus(HttpAntwort(200, """{"active":false}""")) as LicenseCheckResult.Success).status.active)
        assertNull(parseDeviceRegistration(HttpAntwort(200, """{"device_code":""}""")))
        assertEquals("AB-12", parseDeviceRegistration(HttpAntwort(200, """{"device_code":"AB-12","is_new":true}"""))?.deviceCode)

        // For tv-playlist, 403 means the licence is inactive, and a 200 body that is not JSON
        // counts as Unreachable.
        assertEquals(TvPlaylistResult.LicenseInactive, parseTvPlaylist(HttpAntwort(403, "")))
        assertEquals(TvPlaylistResult.RateLimited, parseTvPlaylist(HttpAntwort(429, "")))
        assertEquals(TvPlaylistResult.Unreachable, parseTvPlaylist(HttpAntwort(0, null)))
        assertEquals(TvPlaylistResult.Unreachable, parseTvPlaylist(HttpAntwort(200, "<html>")))
        val playlists = (parseTvPlaylist(HttpAntwort(200, """{"playlists":[
            {"id":"a","version":2,"type":"xtream","host":"http://h","username":"u","password":"p"},
            {"id":"b","version":1,"type":"unbekannt"},
            {"id":"c","version":3,"type":"m3u","url":"http://h/l.m3u","epg_url":"http://h/e.xml"}]}""")) as TvPlaylistResult.Success).playlists
        // Entry b has an unknown type and is dropped, while a and c keep their order and carry
        // their connection details.
        assertEquals(listOf("a", "c"), playlists.map { it.id })
        assertEquals(PlaylistConnection.Xtream("http://h", "u", "p"), playlists[0].connection)
        assertEquals(PlaylistConnection.M3u("http://h/l.m3u", "http://h/e.xml"), playlists[1].connection)
    }

    @Test
    fun onlyAFreshActiveSuccessAllowsPlayback() {
        // The cases show the check time as the second argument and the current time as the third.
        // A check counts as fresh while the gap is at most LICENSE_FRESHNESS_MS, so a gap of
        // exactly the window allows playback and one millisecond more blocks it.
        assertEquals(PlaybackDecision.Allowed(active.status), decidePlayback(active, 1_000, 1_000 + LICENSE_FRESHNESS_MS))
        assertEquals(PlaybackDecision.Blocked(BlockReason.NO_FRESH_CHECK), decidePlayback(active, 1_000, 1_001 + LICENSE_FRESHNESS_MS))
        // A check time later than the current time blocks, and so does a missing check time.
        assertEquals(PlaybackDecision.Blocked(BlockReason.NO_FRESH_CHECK), decidePlayback(active, 2_000, 1_000))
        assertEquals(PlaybackDecision.Blocked(BlockReason.NO_FRESH_CHECK), decidePlayback(active, null, 1_000))
        assertEquals(
            PlaybackDecision.Blocked(BlockReason.NOT_ENTITLED),
            decidePlayback(LicenseCheckResult.Success(LicenseStatus(false, null, null)), 1_000, 1_000),
        )
        // Without a Success, the block reason follows the result itself, whatever the times are.
        assertEquals(PlaybackDecision.Blocked(BlockReason.UNREACHABLE), decidePlayback(LicenseCheckResult.Unreachable, null, 0))
        assertEquals(PlaybackDecision.Blocked(BlockReason.RATE_LIMITED), decidePlayback(LicenseCheckResult.RateLimited, null, 0))
    }

    @Test
    fun transientAnswersAreRetriedWithAGrowingCappedBackoff() {
        assertEquals(listOf(false, true, true), listOf(active, LicenseCheckResult.Unreachable, LicenseCheckResult.RateLimited).map(::shouldRetry))
        // Ordinary retries start at once and then double from 2 s (0, 2 000, 4 000, 8 000 ms).
        // Rate-limited retries start at 30 s and double to 60 s and then 120 s.
        assertEquals(listOf(0L, 2_000L, 4_000L, 8_000L), (0..3).map { retryDelayMs(it) })
        assertEquals(listOf(30_000L, 60_000L, 120_000L), (1..3).map { retryDelayMs(it, rateLimited = true) })
        // Both series stop at 300 000 ms, however large the attempt number grows.
        assertEquals(300_000L, retryDelayMs(1_000))
        assertEquals(300_000L, retryDelayMs(6, rateLimited = true))
    }
}

/*
 * Plain JVM tests of domain rules: channel and category sorting, moving a selection inside a
 * visible window, XMLTV and Xtream guide lookups, and validation and redaction of the Android
 * identifier. The default time zone is set to UTC before each test. The zone and the default
 * locale are restored after each test, because guide times are formatted in the default zone and
 * the identifier test switches to a Turkish locale.
 */
package io.elsatia.player.domain

import io.elsatia.player.domain.epg.EpgProgramme
import io.elsatia.player.domain.epg.EpgSnapshot
import io.elsatia.player.domain.epg.XtreamEpgEntry
import io.elsatia.player.domain.epg.buildEpgIndex
import io.elsatia.player.domain.epg.buildXmlTvEpgSnapshot
import io.elsatia.player.domain.epg.buildXtreamEpgSnapshot
import io.elsatia.player.domain.epg.findNextProgramme
import io.elsatia.player.domain.epg.parseXmlTvTimestamp
import io.elsatia.player.domain.identity.IdentifierError
import io.elsatia.player.domain.identity.redactIdentifier
import io.elsatia.player.domain.identity.validateAndroidIdentifier
import io.elsatia.player.domain.model.Channel
import io.elsatia.player.domain.model.MovieMeta
import io.elsatia.player.domain.sorting.SortMode
import io.elsatia.player.domain.sorting.nextNameSort
import io.elsatia.player.domain.sorting.sortCategories
import io.elsatia.player.domain.sorting.sortChannels
import io.elsatia.player.domain.sorting.toggleRatingSort
import io.elsatia.player.domain.window.WindowState
import io.elsatia.player.domain.window.moveWindowedSelection
import java.time.Instant
import java.util.Locale
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class DomainRulesTest {
    /**
     * Captured when the test instance is created, so restore can put back the JVM defaults that
     * utc and the identifier test change.
     */
    private val zone = TimeZone.getDefault()
    private val locale = Locale.getDefault()

    @Before
    fun utc() = TimeZone.setDefault(TimeZone.getTimeZone("UTC"))

    @After
    fun restore() {
        TimeZone.setDefault(zone)
        Locale.setDefault(locale)
    }

    @Test
    fun sortingIsNumericAwareGermanAndRatingFirst() {
        // AZ ignores case, places "Ärger" right after "alpha", and compares numbers by value. That
        // gives "TERM 04", then "TERM 4/5", then "TERM 10".
        val names = listOf("Zeta", "TERM 10", "Ärger", "TERM 4/5", "alpha", "TERM 04")
        val az = listOf("alpha", "Ärger", "TERM 04", "TERM 4/5", "TERM 10", "Zeta")
        val channels = names.map { Channel(it, "u/$it") }
        assertEquals(az, sortChannels(channels, SortMode.AZ).map { it.name })
        assertEquals(az.reversed(), sortChannels(channels, SortMode.ZA).map { it.name })
        // STANDARD keeps the given order.
        assertEquals(names, sortChannels(channels, SortMode.STANDARD).map { it.name })
        // sortCategories sorts by the key the selector returns, with the same rules as channels.
        assertEquals(az, sortCategories(names.map { it to 0 }, SortMode.AZ) { it.first }.map { it.first })

        fun rated(name: String, rating: String?) = Channel(name, name, movie = MovieMeta(rating = rating))
        // RATING reads the trimmed rating as a number, highest first: " 9 " leads, then 8.1, then
        // the two 7.5 ratings in input order (B before F), then "NaN", then null.
        val byRating = listOf(rated("B", "7.5"), rated("D", null), rated("A", "NaN"), rated("C", " 9 "), rated("E", "8.1"), rated("F", "7.5"))
        assertEquals(listOf("C", "E", "B", "F", "A", "D"), sortChannels(byRating, SortMode.RATING).map { it.name })

        // nextNameSort goes AZ to ZA, ZA to STANDARD, STANDARD to AZ, and RATING to AZ.
        assertEquals(listOf(SortMode.ZA, SortMode.STANDARD, SortMode.AZ, SortMode.AZ), listOf(SortMode.AZ, SortMode.ZA, SortMode.STANDARD, SortMode.RATING).map(::nextNameSort))
        // toggleRatingSort turns AZ into RATING and turns RATING back into STANDARD.
        assertEquals(SortMode.RATING to SortMode.STANDARD, toggleRatingSort(SortMode.AZ) to toggleRatingSort(SortMode.RATING))
    }

    @Test
    fun windowedSelectionStaysInsideListAndWindow() {
        // The arguments are state, step, list size and window size. Reading WindowState as
        // selection and window start: +5 from (0, 0) selects 5, and the start becomes 3 so that
        // rows 3 to 5 show it. Moving up from (3, 3) by 1 pulls the start along to 2.
        assertEquals(WindowState(5, 3), moveWindowedSelection(WindowState(0, 0), 5, 10, 3))
        assertEquals(WindowState(2, 2), moveWindowedSelection(WindowState(3, 3), -1, 10, 3))
        // Steps past either end stop at the edge. 8 + 50 stops at the last row, 9, with the window
        // at 7 to 9, and 4 - 9 stops at 0 with the start at 0.
        assertEquals(WindowState(9, 7), moveWindowedSelection(WindowState(8, 6), 50, 10, 3))
        assertEquals(WindowState(0, 0), moveWindowedSelection(WindowState(4, 2), -9, 10, 3))
        // A list shorter than the window keeps the start at 0. An empty list resets to (0, 0)
        // whatever the step.
        assertEquals(WindowState(1, 0), moveWindowedSelection(WindowState(0, 0), 1, 2, 5))
        assertEquals(WindowState(0, 0), moveWindowedSelection(WindowState(3, 1), 1, 0, 5))
    }

    @Test
    fun xmlTvAndXtreamGuideFindCurrentAndNext() {
        val at = { iso: String -> Instant.parse(iso).toEpochMilli() }
        // The offset is taken off to get UTC: 12:00 at +0100 is 11:00Z, and 12:00 at -0130 is
        // 13:30Z. Surrounding spaces are ignored, and with no offset the result is 12:00Z here,
        // where the default zone is UTC.
        assertEquals(at("2024-03-01T11:00:00Z"), parseXmlTvTimestamp("20240301120000 +0100"))
        assertEquals(at("2024-03-01T13:30:00Z"), parseXmlTvTimestamp(" 20240301120000 -0130 "))
        assertEquals(at("2024-03-01T12:00:00Z"), parseXmlTvTimestamp("20240301120000"))
        // Any other layout, here one with dashes and a colon, gives null.
        assertNull(parseXmlTvTimestamp("2024-03-01 12:00"))

        val index = buildEpgIndex(
            listOf(
                EpgProgramme("k1", "20240301130000 +0000", "20240301140000 +0000", "Drei", null),
                EpgProgramme("k1", "20240301120000 +0000", "20240301130000 +0000", "Zwei", null),
                EpgProgramme("k1", "kaputt", "20240301130000 +0000", "Ohne Start", null),
                EpgProgramme("k2", "20240301120000 +0000", "20240301130000 +0000", "Anderer", null),
            ),
        )
        // Programmes are grouped per channel and sorted by start. The entry whose start does not
        // parse is left out.
        assertEquals(listOf("Zwei", "Drei"), index["k1"]!!.map { it.title })
        // At 12:15, the 12:00 to 13:00 programme is a quarter through, so progress is 0.25, and
        // the next title is "Drei".
        assertEquals(
            EpgSnapshot("Zwei", "12:00 - 13:00", 0.25, "Drei", true),
            buildXmlTvEpgSnapshot(index, "k1", at("2024-03-01T12:15:00Z")),
        )
        // At a shared boundary the later programme is current.
        assertEquals("Drei", buildXmlTvEpgSnapshot(index, "k1", at("2024-03-01T13:00:00Z"))!!.title)
        // Once the last programme has ended there is no snapshot, and an unknown channel has no
        // next programme.
        assertNull(buildXmlTvEpgSnapshot(index, "k1", at("2024-03-01T15:00:00Z")))
        assertNull(findNextProgramme(index, "k9", 0))

        val entries = listOf(XtreamEpgEntry("Später", at("2024-03-01T20:00:00Z"), at("2024-03-01T21:00:00Z")), XtreamEpgEntry("Jetzt", at("2024-03-01T18:00:00Z"), at("2024-03-01T20:00:00Z")))
        // The entries are given out of order. At 19:00, "Jetzt" is halfway through its two hours,
        // which gives 0.5.
        assertEquals(EpgSnapshot("Jetzt", "18:00 - 20:00", 0.5, "Später", true), buildXtreamEpgSnapshot(entries, at("2024-03-01T19:00:00Z")))
        // Before any entry has started, the earliest one is shown as "ab 18:00" with no progress,
        // and the one after it as next.
        assertEquals(EpgSnapshot("Jetzt", "ab 18:00", null, "Später", true), buildXtreamEpgSnapshot(entries, at("2024-03-01T17:00:00Z")))
        assertNull(buildXtreamEpgSnapshot(emptyList(), 0))
    }

    @Test
    fun identifierIsNormalisedValidatedAndRedacted() {
        // The Turkish locale has its own case rules. The identifier checks below must still give
        // the same uppercase results under it.
        Locale.setDefault(Locale.forLanguageTag("tr"))
        // Spaces and tabs are removed, and letters are uppercased.
        assertEquals("0123456789ABCDEF", validateAndroidIdentifier(" 0123 4567\t89ab cdef "))
        assertEquals("ABCDEF0123456789", validateAndroidIdentifier("abcdef0123456789"))
        // The errors are IdentifierError singletons, so assertSame holds. Blank input counts as
        // Missing, the same as null.
        assertSame(IdentifierError.Missing, runCatching { validateAndroidIdentifier(null) }.exceptionOrNull())
        assertSame(IdentifierError.Missing, runCatching { validateAndroidIdentifier(" \t") }.exceptionOrNull())
        // The known bad value is recognised after its space is removed.
        assertSame(IdentifierError.KnownBadValue, runCatching { validateAndroidIdentifier("9774d56d 682e549c") }.exceptionOrNull())
        // "G" is not a hex digit, so the 16-character input is Malformed. The error carries the
        // length 16, and its message must not contain the identifier's characters.
        val malformed = runCatching { validateAndroidIdentifier("0123456789ABCDEG") }.exceptionOrNull() as IdentifierError.Malformed
        assertEquals(16, malformed.laenge)
        assertFalse(malformed.message!!.contains("0123"))
        // Four hex digits are too short, and that is also Malformed.
        assertTrue(runCatching { validateAndroidIdentifier("0123") }.exceptionOrNull() is IdentifierError.Malformed)
        // Redaction keeps the first four characters followed by an ellipsis. An input of only four
        // characters is masked completely.
        assertEquals("0123…", redactIdentifier("0123456789ABCDEF"))
        assertEquals("****", redactIdentifier("ABCD"))
    }
}

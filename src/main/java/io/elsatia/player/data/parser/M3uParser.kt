@file:JvmName("M3uParserKt")
@file:JvmMultifileClass

package io.elsatia.player.data.parser

import io.elsatia.player.domain.model.Channel

/**
 * Zeilenweiser EXTM3U-Parser: pro `pushLine` ein Call.
 */
class M3uParser {
    private var firstNonEmptyLineChecked = false

    /** Gesammelte Statistiken über [pushLine] hinweg. */
    var duplicateTvgIds: Int = 0
        private set
    var malformedLines: Int = 0
        private set
    var sawHeader: Boolean = false
        private set

    private val seenTvgIds = mutableSetOf<String>()
    private var pendingExtinf: ParsedExtinf? = null

    /**
     * Kanal aus einem Entry (EXTINF + URL), oder null bei Header, Kommentar oder malformed.
     * Wirft [UnexpectedHtmlResponseError], wenn die allererste nicht-leere Zeile HTML ist.
     */
    @Throws(UnexpectedHtmlResponseError::class)
    fun pushLine(line: String): Channel? {
        val trimmed = line.trim()
        if (trimmed.isEmpty()) return null

        // The HTML check runs only once, on the first non-empty line. Later HTML-looking lines are
        // not checked.
        if (!firstNonEmptyLineChecked) {
            firstNonEmptyLineChecked = true
            if (!trimmed.startsWith("#EXTM3U") && HTML_SNIFF_RE.containsMatchIn(trimmed)) {
                throw UnexpectedHtmlResponseError()
            }
        }

        // "#EXTM3UX" is not treated as a header. It falls through to the generic "#" branch and is
        // ignored without setting sawHeader.
        if (trimmed == "#EXTM3U" || trimmed.startsWith("#EXTM3U ")) {
            sawHeader = true
            return null
        }

        // A new EXTINF replaces any pending one. A malformed EXTINF clears the pending entry, so
        // its following URL is counted as malformed too.
        if (trimmed.startsWith("#EXTINF:")) {
            val parsed = parseExtinf(trimmed)
            pendingExtinf = parsed
            if (parsed == null) {
                malformedLines++
            }
            return null
        }

        if (trimmed.startsWith("#")) return null

        val streamUrl = trimmed
        val extinf = pendingExtinf

        // URL ohne passendes EXTINF ist immer "malformed" (zählt für Stats), wird aber
        // NICHT weitergereicht — kein label ohne EXTINF.
        if (extinf == null) {
            malformedLines++
            return null
        }

        val tvgId = extinf.attrs["tvg-id"]?.takeIf { it.isNotBlank() }
        // Duplicates are only counted. The channel is still returned.
        if (tvgId != null && !seenTvgIds.add(tvgId)) {
            duplicateTvgIds++
        }
        // Each EXTINF yields at most one channel. A second URL after it is counted as malformed.
        pendingExtinf = null

        val name = extinf.name.takeIf { it.isNotEmpty() } ?: streamUrl
        return Channel(
            name,
            streamUrl,
            extinf.durationSeconds,
            tvgId,
            extinf.attrs["tvg-logo"]?.takeIf { it.isNotBlank() },
            extinf.attrs["group-title"]?.takeIf { it.isNotBlank() },
        )
    }
}

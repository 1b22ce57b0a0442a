package io.elsatia.player.data.api

import io.elsatia.player.domain.epg.XtreamEpgEntry

/**
 * Parsed outcome of one Xtream EPG JSON bundle. [Ok] carries the entries in the order the body
 * lists them; [NotJson] marks a body that is not a JSON object, [NoData] one without usable entries.
 */
sealed interface XtreamEpgParseResult {
	data class Ok(val entries: List<XtreamEpgEntry>) : XtreamEpgParseResult
	/**
	 * NoData also covers a JSON object with no epg_listings array, or one whose entries were all
	 * skipped.
	 */
	data object NoData : XtreamEpgParseResult
	data object NotJson : XtreamEpgParseResult
}

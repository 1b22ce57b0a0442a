package io.elsatia.player.data.api

import io.elsatia.player.domain.epg.XtreamEpgEntry

/**
 * Outcome of one Xtream EPG HTTP round-trip. [Ok] carries the parsed entries; the other variants
 * describe why no entries are available.
 */
sealed interface XtreamEpgFetchResult {
	data class Ok(val entries: List<XtreamEpgEntry>) : XtreamEpgFetchResult
	data object NoData : XtreamEpgFetchResult
	data object Timeout : XtreamEpgFetchResult
	data object NotJson : XtreamEpgFetchResult
	data object NetworkError : XtreamEpgFetchResult
	/**
	 * Only HttpError carries detail, the response status code; the other failure variants say
	 * nothing beyond which case occurred.
	 */
	data class HttpError(val statusCode: Int) : XtreamEpgFetchResult
}

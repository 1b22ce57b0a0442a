/*
 * Describes the outcome of fetching series details: either success carrying the detail, or one
 * specific kind of failure.
 */
package io.elsatia.player.data.api

sealed interface XtreamSeriesDetailFetchResult {
    data class Ok(val detail: XtreamSeriesDetail) : XtreamSeriesDetailFetchResult
    data object NetworkError : XtreamSeriesDetailFetchResult
    data object Timeout : XtreamSeriesDetailFetchResult
    /**
     * Carries the server's HTTP status code.
     */
    data class HttpError(val statusCode: Int) : XtreamSeriesDetailFetchResult
    data object NotJson : XtreamSeriesDetailFetchResult
}

/*
 * Wraps blocking OkHttp calls to the Xtream API in coroutines on Dispatchers.IO and turns each
 * outcome into a sealed result for the caller. Both EPG entry points go through fetchEpg and
 * differ only in the action sent. fetchSeriesDetail follows the same path but with a longer
 * deadline. execute runs the call synchronously and reduces exceptions to a RawResult. Callers
 * then check for a 2xx status before handing the body to a parser.
 */
package io.elsatia.player.data.api

import io.elsatia.player.domain.playlist.PlaylistConnection
import java.io.IOException
import java.io.InterruptedIOException
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

// Network client for the Xtream Codes API. Fetches EPG listings and series
// details and returns sealed results.
@Singleton
class XtreamClient @Inject constructor(
    private val client: OkHttpClient,
) {

    /** Outcome of a single HTTP call before it is mapped to a typed result. */
    private sealed interface RawResult {
        /**
         * Any IOException that is not an InterruptedIOException, such as a failed connection.
         */
        data object NetworkError : RawResult
        data object Timeout : RawResult
        /**
         * Any status code lands here, including 4xx and 5xx; a missing body is passed on as null.
         */
        data class Ok(val statusCode: Int, val body: String?) : RawResult
    }

    suspend fun fetchShortEpg(
        connection: PlaylistConnection.Xtream,
        streamId: String,
    ): XtreamEpgFetchResult = fetchEpg(connection, "get_short_epg", streamId)

    suspend fun fetchFullEpg(
        connection: PlaylistConnection.Xtream,
        streamId: String,
    ): XtreamEpgFetchResult = fetchEpg(connection, "get_simple_data_table", streamId)

    suspend fun fetchSeriesDetail(connection: PlaylistConnection.Xtream, seriesId: String): XtreamSeriesDetailFetchResult =
        withContext(Dispatchers.IO) {
            val request = Request.Builder()
                .url(xtreamApiUrl(connection, action = "get_series_info", extra = mapOf("series_id" to seriesId)))
                .get()
                .build()
            // Transport failures are resolved first. A status outside 200..299, for example 404,
            // becomes HttpError(404) and the body is never parsed.
            when (val result = execute(request, SERIES_DETAIL_TIMEOUT_MS)) {
                RawResult.Timeout -> XtreamSeriesDetailFetchResult.Timeout
                RawResult.NetworkError -> XtreamSeriesDetailFetchResult.NetworkError
                is RawResult.Ok -> if (result.statusCode !in 200..299) {
                    XtreamSeriesDetailFetchResult.HttpError(result.statusCode)
                } else {
                    // A null from the parser is reported as NotJson.
                    parseXtreamSeriesDetail(result.body)
                        ?.let(XtreamSeriesDetailFetchResult::Ok)
                        ?: XtreamSeriesDetailFetchResult.NotJson
                }
            }
        }

    /**
     * Builds the request with the given action and the stream id as `stream_id`, and applies the
     * shorter EPG deadline.
     */
    private suspend fun fetchEpg(
        connection: PlaylistConnection.Xtream,
        action: String,
        streamId: String,
    ): XtreamEpgFetchResult = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url(xtreamApiUrl(connection, action = action, extra = mapOf("stream_id" to streamId)))
            .get()
            .build()
        when (val result = execute(request, EPG_TIMEOUT_MS)) {
            RawResult.Timeout -> XtreamEpgFetchResult.Timeout
            RawResult.NetworkError -> XtreamEpgFetchResult.NetworkError
            is RawResult.Ok -> if (result.statusCode !in 200..299) {
                XtreamEpgFetchResult.HttpError(result.statusCode)
            } else {
                // Each parse outcome maps to exactly one fetch result, so adding a parse case
                // forces a change here.
                when (val parsed = parseXtreamEpgListings(result.body)) {
                    is XtreamEpgParseResult.Ok -> XtreamEpgFetchResult.Ok(parsed.entries)
                    XtreamEpgParseResult.NoData -> XtreamEpgFetchResult.NoData
                    XtreamEpgParseResult.NotJson -> XtreamEpgFetchResult.NotJson
                }
            }
        }
    }

    private fun execute(request: Request, timeoutMs: Long): RawResult {
        val call = client.newCall(request)
        // Per-call deadline covering the whole request.
        call.timeout().timeout(timeoutMs, TimeUnit.MILLISECONDS)
        // InterruptedIOException (a socket timeout or the expired call deadline) is a subclass of
        // IOException, so its catch must stay first or timeouts would be reported as NetworkError.
        return try {
            // `use` closes the response even if reading the body fails. Because the body is read
            // inside the try, a timeout or I/O error during the read is also caught.
            call.execute().use { response ->
                RawResult.Ok(
                    statusCode = response.code,
                    body = response.body?.string(),
                )
            }
        } catch (_: InterruptedIOException) {
            RawResult.Timeout
        } catch (_: IOException) {
            RawResult.NetworkError
        }
    }

    /**
     * Both deadlines are in milliseconds and cover the whole call, including reading the body.
     */
    private companion object {
        /** Timeout for series detail fetches. */
        const val SERIES_DETAIL_TIMEOUT_MS = 15_000L

        /** Shorter timeout for EPG fetches. */
        const val EPG_TIMEOUT_MS = 8_000L
    }
}

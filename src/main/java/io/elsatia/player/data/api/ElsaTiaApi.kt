/*
 * Sends three JSON POST requests to a backend for an Android TV client. Each suspend method builds
 * a small JSON body that holds the fixed platform value androidtv and the normalized identifier,
 * switches to the IO dispatcher, sends the body through post and passes the HttpAntwort it gets
 * back to a parser for its result type. post is the only place that builds the URL and headers and
 * turns connection failures into status code 0, so the parsers receive failures as data rather
 * than as exceptions.
 */
package io.elsatia.player.data.api

import io.elsatia.player.domain.api.HttpAntwort
import io.elsatia.player.domain.api.DeviceRegistration
import io.elsatia.player.domain.api.parseDeviceRegistration
import io.elsatia.player.domain.api.parseLicenseStatus
import io.elsatia.player.domain.license.LicenseCheckResult

import java.io.IOException
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * OkHttp-Client fuer die ElsaTia-Funktionen.
 *
 * Fehlermodell: ein Verbindungsfehler / Timeout wird als HTTP 0 gemeldet, NIE geworfen.
 */
class ElsaTiaApi(
    /** Basis-URL der Funktionen. */
    private val baseUrl: String,
    /** anon-Key, falls gesetzt (sendet apikey + Authorization-Header). */
    private val anonKey: String?,
    private val client: OkHttpClient = defaultClient(),
) {

    suspend fun registerDevice(normalizedIdentifier: String, appVersion: String): DeviceRegistration? =
        withContext(Dispatchers.IO) {
            parseDeviceRegistration(
                post(
                    "device-identity",
                    buildJson(
                        "platform" to "androidtv",
                        "native_identifier" to normalizedIdentifier,
                        "app_version" to appVersion,
                    ),
                )
            )
        }

    suspend fun licenseStatus(normalizedIdentifier: String): LicenseCheckResult =
        withContext(Dispatchers.IO) {
            parseLicenseStatus(
                post(
                    "license-status",
                    buildJson(
                        "platform" to "androidtv",
                        "native_identifier" to normalizedIdentifier,
                    ),
                )
            )
        }

    suspend fun tvPlaylist(normalizedIdentifier: String, appVersion: String): TvPlaylistResult =
        withContext(Dispatchers.IO) {
            val antwort = post(
                "tv-playlist",
                buildJson(
                    "platform" to "androidtv",
                    "native_identifier" to normalizedIdentifier,
                    "app_version" to appVersion,
                ),
            )
            // Unlike the other two calls, this one copies the response's code and body into a new
            // HttpAntwort before parsing it.
            parseTvPlaylist(HttpAntwort(antwort.code, antwort.body))
        }

    /**
     * Sendet einen JSON-POST an [pfad] unterhalb der Basis-URL.
     * Verbindungsfehler/Timeout -> HTTP 0, nie ein geworfener Fehler.
     */
    internal fun post(pfad: String, jsonRumpf: String): HttpAntwort {
        // Trailing slashes are trimmed from the base URL, so a base of "api/" and the path
        // "tv-playlist" give "api/tv-playlist" rather than a double slash.
        val request = Request.Builder()
            .url("${baseUrl.trimEnd('/')}/$pfad")
            .post(jsonRumpf.toRequestBody(JSON))
            .header("content-type", "application/json")
            .apply {
                // When anonKey is null, neither the apikey header nor the authorization header is
                // sent; otherwise the same key goes into both.
                anonKey?.let {
                    header("apikey", it)
                    header("authorization", "Bearer $it")
                }
            }
            .build()
        return try {
            // The body is read inside use, so the response is closed only after its text has been
            // read in full; a response without a body gives null.
            client.newCall(request).execute().use { response ->
                HttpAntwort(code = response.code, body = response.body?.string())
            }
        } catch (_: IOException) {
            // Only IOException, which covers connection failures and timeouts, is mapped to code 0
            // with no body; any other exception thrown here is not caught.
            HttpAntwort(code = 0, body = null)
        }
    }

    companion object {
        private val JSON = "application/json; charset=utf-8".toMediaType()

        /**
         * Connecting and writing may take up to 10 seconds and reading up to 15. With connection
         * retries turned off, a failed POST is reported once as code 0 instead of being sent
         * again.
         */
        fun defaultClient(): OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            // Kein stilles Wiederholen eines nicht-idempotenten POST.
            .retryOnConnectionFailure(false)
            .build()
    }
}

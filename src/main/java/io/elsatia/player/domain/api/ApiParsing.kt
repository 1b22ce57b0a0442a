/*
 * Turns HTTP answers into license and device-registration results by pulling single fields out of
 * flat JSON bodies with a small scanner: feldPosition finds the colon after a quoted key, then
 * leseString or leseBool read the value there, returning null when the key or the value's shape is
 * missing.
 */
package io.elsatia.player.domain.api

import io.elsatia.player.domain.license.LicenseCheckResult
import io.elsatia.player.domain.license.LicenseStatus
import io.elsatia.player.domain.license.LicenseType

/**
 * License-API-Antwort → [LicenseCheckResult]. 429 wird als RateLimited
 * gemeldet, jeder andere Nicht-200-Code als Unreachable.
 */
fun parseLicenseStatus(antwort: HttpAntwort): LicenseCheckResult = when {
    antwort.code == 429 -> LicenseCheckResult.RateLimited
    antwort.code != 200 -> LicenseCheckResult.Unreachable
    antwort.body.isNullOrBlank() -> LicenseCheckResult.Unreachable
    else -> {
        // A missing or non-boolean active, such as "active": "yes", counts as Unreachable rather
        // than as an inactive license.
        val aktiv = leseBool(antwort.body, "active")
        if (aktiv == null) {
            LicenseCheckResult.Unreachable
        } else {
            LicenseCheckResult.Success(
                LicenseStatus(
                    active = aktiv,
                    type = LicenseType.fromWire(leseString(antwort.body, "type")),
                    endsAt = leseString(antwort.body, "ends_at"),
                ),
            )
        }
    }
}

fun parseDeviceRegistration(antwort: HttpAntwort): DeviceRegistration? {
    // Any failure, including a missing or blank device_code, gives null; an absent is_new is read
    // as false.
    if (antwort.code != 200 || antwort.body.isNullOrBlank()) return null
    val code = leseString(antwort.body, "device_code")
    if (code.isNullOrBlank()) return null
    return DeviceRegistration(
        deviceCode = code,
        isNew = leseBool(antwort.body, "is_new") ?: false,
    )
}

/**
 * Minimaler String-Feld-Leser fuer flache JSON-Objekte.
 * Behandelt einfache JSON-Escapes.
 */
fun leseString(json: String, feld: String): String? {
    val pos = feldPosition(json, feld) ?: return null
    var i = pos
    while (i < json.length && json[i].isWhitespace()) i++
    if (i >= json.length) return null
    // A JSON null is treated like a missing field.
    if (json.startsWith("null", i)) return null
    if (json[i] != '"') return null
    i++
    val rohwert = StringBuilder()
    while (i < json.length) {
        val androidAnfang = json[i]
        if (androidAnfang == '\\' && i + 1 < json.length) {
            when (json[i + 1]) {
                'n' -> rohwert.append('\n')
                't' -> rohwert.append('\t')
                '"' -> rohwert.append('"')
                '\\' -> rohwert.append('\\')
                '/' -> rohwert.append('/')
                else -> rohwert.append(json[i + 1])
            }
            i += 2
            continue
        }
        // An unescaped quote ends the value; text that ends without one yields null.
        if (androidAnfang == '"') return rohwert.toString()
        rohwert.append(androidAnfang)
        i++
    }
    return null
}

fun leseBool(json: String, feld: String): Boolean? {
    val pos = feldPosition(json, feld) ?: return null
    var i = pos
    while (i < json.length && json[i].isWhitespace()) i++
    return when {
        // Only bare true or false count; a quoted "true" or a number gives null.
        json.startsWith("true", i) -> true
        json.startsWith("false", i) -> false
        else -> null
    }
}

/**
 * Matches not followed by a colon are skipped, e.g. the value "active" in
 * {"k":"active","active":true}, and the search resumes one character after that match.
 */
private fun feldPosition(json: String, feld: String): Int? {
    val muster = "\"$feld\""
    var suche = 0
    while (true) {
        val treffer = json.indexOf(muster, suche)
        if (treffer < 0) return null
        var i = treffer + muster.length
        while (i < json.length && json[i].isWhitespace()) i++
        if (i < json.length && json[i] == ':') return i + 1
        suche = treffer + 1
    }
}

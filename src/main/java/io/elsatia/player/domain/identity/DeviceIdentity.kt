package io.elsatia.player.domain.identity

import java.util.Locale

/**
 * Kennungs-Normalisierung:
 *
 *  1. Trimmen von führenden/folgenden Leerzeichen
 *  2. alle verbleibenden Leerzeichen entfernen (mitten)
 *  3. In Großbuchstaben umwandeln — `ROOT` ist die Sprachumgebungs-unabhängige
 *     Variante (ohne `ROOT` ergibt derselbe Buchstabe je nach Gerätesprache ein
 *     anderes Ergebnis, etwa im Türkischen).
 *
 * Die Normalisierung kennt den bekannten problematischen Geräte-Kennungswert nicht;
 * diese Prüfung gehört in [validateAndroidIdentifier].
 */
private const val KNOWN_BAD_ANDROID_ID: String = "9774D56D682E549C"

private const val ANDROID_ID_LAENGE: Int = 16

/** Normalisiert eine rohe native Kennung. Keine Prüfung, kein Validierungsfehler. */
fun normalizeNativeIdentifier(raw: String): String =
    raw.trim()
        .filterNot { it.isWhitespace() }
        .uppercase(Locale.ROOT)

/**
 * Normalisiert und prüft einen nativen Android-ID-Wert. Schlägt fehl ([IdentifierError])
 * bei fehlender, bekannt-unbrauchbarer oder inhaltlich ungültiger Kennung.
 */
@Throws(IdentifierError::class)
fun validateAndroidIdentifier(raw: String?): String {
    if (raw == null || raw.isBlank()) throw IdentifierError.Missing
    // Whitespace is removed before the length check, so "ab cd ..." with 16 hex digits still
    // passes.
    val normalisiert = normalizeNativeIdentifier(raw)
    if (normalisiert.isEmpty()) throw IdentifierError.Missing
    // Compared after normalisation, so lower-case or spaced forms of the constant are rejected
    // too; checked before the format test so it keeps its own error.
    if (normalisiert == KNOWN_BAD_ANDROID_ID) throw IdentifierError.KnownBadValue
    // Erwartet werden genau 16 Hex-Ziffern in Großbuchstaben
    if (normalisiert.length != ANDROID_ID_LAENGE || !normalisiert.all { it in '0'..'9' || it in 'A'..'F' }) {
        // Only the length is reported, keeping the identifier itself out of the message.
        throw IdentifierError.Malformed(normalisiert.length)
    }
    return normalisiert
}

/** Gekürzte Darstellung einer normalisierten Kennung (höchstens die ersten vier Zeichen). */
fun redactIdentifier(normalisiert: String): String =
    if (normalisiert.length <= 4) "****" else "${normalisiert.take(4)}…"

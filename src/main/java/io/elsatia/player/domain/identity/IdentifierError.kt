/*
 * Rejection causes from validateAndroidIdentifier; sealed, so callers' when branches stay
 * exhaustive.
 */
package io.elsatia.player.domain.identity

/**
 * Plattformneutrale Ursache einer ungueltigen nativen Android-Kennung.
 */
sealed class IdentifierError(message: String) : Exception(message) {
    object Missing : IdentifierError("native Kennung fehlt")

    object KnownBadValue : IdentifierError("bekannter unbrauchbarer Kennungswert")

    /**
     * Length 16 here means a non-hex character caused the rejection.
     */
    class Malformed(val laenge: Int) : IdentifierError("unerwartetes Kennungsformat, Laenge $laenge")
}

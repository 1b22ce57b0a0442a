package io.elsatia.player.domain.identity

/**
 * Liefert die rohe native Android-Kennung.
 */
fun interface NativeIdentifierProvider {
    /**
     * The value is unnormalised; pass it through validateAndroidIdentifier before use.
     */
    fun rawIdentifier(): String?
}

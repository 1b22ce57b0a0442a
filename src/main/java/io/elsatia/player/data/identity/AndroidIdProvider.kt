package io.elsatia.player.data.identity

import android.content.ContentResolver
import android.provider.Settings
import io.elsatia.player.domain.identity.NativeIdentifierProvider

/**
 * Echter [NativeIdentifierProvider]-Wrapper über [Settings.Secure.ANDROID_ID].
 *
 * Kann `null` liefern, wenn das System keinen Wert hat.
 */
class AndroidIdProvider(private val contentResolver: ContentResolver) : NativeIdentifierProvider {
    /**
     * Read fresh on every call and returned unchanged, with no caching or hashing.
     */
    override fun rawIdentifier(): String? =
        Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
}

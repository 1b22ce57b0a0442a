/*
 * Immutable value pairing a name and stream URL with optional metadata, including an attached
 * MovieMeta.
 */
package io.elsatia.player.domain.model

/**
 * durationSeconds defaults to -1 when not given, and every other optional field defaults to null.
 */
data class Channel(
    val name: String,
    val url: String,
    val durationSeconds: Int = -1,
    val tvgId: String? = null,
    val logo: String? = null,
    val group: String? = null,
    val streamId: String? = null,
    val movie: MovieMeta? = null,
    val addedAt: Long? = null
)

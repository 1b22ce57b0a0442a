package io.elsatia.player.domain.license

/** Warum die Wiedergabe nicht starten darf. */
enum class BlockReason {
    /**
     * Also used when a success is stale, unstamped or stamped in the future.
     */
    NO_FRESH_CHECK,
    NOT_ENTITLED,
    UNREACHABLE,
    RATE_LIMITED,
}

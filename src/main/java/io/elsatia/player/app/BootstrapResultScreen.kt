/*
 * Bootstrap outcomes; CHANNEL_GRID opens Home, every other value a result screen.
 */
package io.elsatia.player.app

/** Bootstrap bridge results. */
enum class BootstrapResultScreen {
    DEVICE_ERROR,
    LICENSE_INACTIVE,
    SYNC_ERROR,
    ONBOARDING,
    CHANNEL_GRID,
}

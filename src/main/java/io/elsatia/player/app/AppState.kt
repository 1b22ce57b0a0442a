package io.elsatia.player.app

/** Pure, framework-free app-shell flow state. */
data class AppState(
    val screen: AppScreen = AppScreen.BootstrapLoading,
    /** Where to return when Back is pressed from a screen. */
    val previous: AppScreen? = null,
)

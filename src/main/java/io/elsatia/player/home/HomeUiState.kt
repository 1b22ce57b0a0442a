package io.elsatia.player.home

/**
 * Defaults describe the state shown before the first refresh completes.
 */
data class HomeUiState(
    val loading: Boolean = true,
    /** true when a data generation is active. */
    val hasActiveGeneration: Boolean = false,
    val modes: List<HomeModeTile> = emptyList(),
)

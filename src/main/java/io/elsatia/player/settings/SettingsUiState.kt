/*
 * Immutable settings screen state; its defaults apply until stored settings arrive.
 */
package io.elsatia.player.settings

data class SettingsUiState(
    val subtitlesEnabled: Boolean = true,
    val subtitleLanguage: String = "auto",
    val uiLanguage: UiLanguage = UiLanguage.DE,
    val clearHistoryMessage: String? = null,
)

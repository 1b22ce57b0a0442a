package io.elsatia.player.settings

/** Momentaufnahme der Nutzer-Einstellungen. */
data class SettingsSnapshot(
    val subtitlesEnabled: Boolean,
    val subtitleLanguage: String,
    val uiLanguage: UiLanguage,
)

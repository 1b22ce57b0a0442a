/*
 * Interface languages offered in settings, each paired with its language code.
 */
package io.elsatia.player.settings

enum class UiLanguage(val code: String) {
    DE("de"),
    EN("en"),
}

/*
 * Holds button-content lambdas for the settings screens; each renders one localized string
 * resource as Text inside a RowScope, and since each is a single stored val, every caller gets the
 * same lambda instance.
 */
package io.elsatia.player.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.tv.material3.Text
import io.elsatia.player.R

/**
 * Shared button contents used by the settings screens.
 */
object ComposableSingletonsSettingsScreensKt {
    internal val settingsBackLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.settings_back))
    }

    internal val subtitleMenuSelectLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.subtitle_menu_select))
    }

    /**
     * Shows the same settings_back string as settingsBackLabel.
     */
    internal val subtitleMenuBackLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.settings_back))
    }

    /**
     * Reuses the exit_abbrechen string resource as its label.
     */
    internal val verlaufLoeschenAbbrechenLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.exit_abbrechen))
    }

    internal val verlaufLoeschenBestaetigenLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.clear_history_confirm))
    }
}

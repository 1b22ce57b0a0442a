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
    /**
     * Each label lives in a val of this object, so every caller shares one lambda instance rather
     * than creating a new one on each recomposition.
     */
    internal val `lambda$_1412171584`: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.settings_back))
    }

    internal val `lambda$_273985260`: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.subtitle_menu_select))
    }

    internal val `lambda$_1820960742`: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.settings_back))
    }

    /**
     * Text is read from string resources, so it follows the current locale.
     */
    internal val `lambda$119439829`: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.exit_abbrechen))
    }

    internal val `lambda$680378302`: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.clear_history_confirm))
    }
}

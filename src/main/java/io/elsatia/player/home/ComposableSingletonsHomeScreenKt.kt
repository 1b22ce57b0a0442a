/*
 * Keeps three fixed composable label lambdas, each rendering one string resource as Text with a
 * RowScope receiver, so row-based slots can take them directly.
 */
package io.elsatia.player.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.tv.material3.Text
import io.elsatia.player.R

object ComposableSingletonsHomeScreenKt {
    /**
     * Built once with the object, so every use shares this one lambda instance.
     */
    internal val erneutVersuchenLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.erneut_versuchen))
    }

    internal val settingsLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.home_settings))
    }

    internal val refreshLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.home_refresh))
    }
}

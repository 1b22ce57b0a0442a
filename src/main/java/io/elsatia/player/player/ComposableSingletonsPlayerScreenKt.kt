/*
 * Composable label lambdas for the player screen's back and retry buttons, each showing a
 * localized string inside a row.
 */
package io.elsatia.player.player

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.tv.material3.Text
import io.elsatia.player.R

internal object ComposableSingletonsPlayerScreenKt {
    val backButtonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.player_back))
    }

    val retryButtonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.player_retry))
    }
}

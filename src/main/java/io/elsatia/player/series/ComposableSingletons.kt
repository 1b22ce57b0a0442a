package io.elsatia.player.series

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.tv.material3.Text
import io.elsatia.player.R

internal object ComposableSingletonsSeries {
    /** Shared button contents of the series detail screen. */
    object SeriesDetailScreenKt {
        /**
         * Labels resolve through stringResource at composition time, so they follow the current
         * locale. Each val holds one lambda, so every use shares the same instance.
         */
        val backButtonLabel: @Composable RowScope.() -> Unit = {
            Text(stringResource(R.string.series_back))
        }

        val playEpisodeButtonLabel: @Composable RowScope.() -> Unit = {
            Text(stringResource(R.string.series_play_episode))
        }
    }
}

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
         * locale.
         */
        private var lambda1748319317: @Composable RowScope.() -> Unit = {
            Text(stringResource(R.string.series_back))
        }

        private var lambda1091644098: @Composable RowScope.() -> Unit = {
            Text(stringResource(R.string.series_play_episode))
        }

        /**
         * Each getter returns the one stored lambda, so every call hands back the same instance.
         */
        fun `getLambda$_1748319317$app`(): @Composable RowScope.() -> Unit {
            return lambda1748319317
        }

        fun `getLambda$1091644098$app`(): @Composable RowScope.() -> Unit {
            return lambda1091644098
        }
    }
}

/*
 * Holds two composable lambdas, created once, each drawing a Text whose string comes from a string
 * resource, so screens can pass them as button content.
 */
package io.elsatia.player.movie

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.tv.material3.Text
import io.elsatia.player.R

/**
 * The RowScope receiver is suppressed as unused because the lambdas never touch it; they take it
 * only to match a RowScope content parameter.
 */
@Suppress("CompositionLocalImplicitNotAnnotated", "UnusedReceiverParameter")
internal object ComposableSingletonsMovieDetailScreen {

    /** Button content: play label. */
    val playButtonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.movie_detail_play))
    }

    /** Button content: back label. */
    val backButtonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.movie_detail_back))
    }
}

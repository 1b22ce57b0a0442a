package io.elsatia.player.movie

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.tv.material3.Text
import io.elsatia.player.R

/**
 * Each label is held in one val, so buttons reuse the same lambda instance across recompositions.
 * The RowScope receiver stays unused because each label is a single Text, read from resources
 * during composition.
 */
@Suppress("CompositionLocalImplicitNotAnnotated", "UnusedReceiverParameter")
internal object ComposableSingletonsMovieBrowseScreen {

    /** Button content: poster view label. */
    val posterViewButtonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.movie_view_poster))
    }

    /** Button content: list view label. */
    val listViewButtonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.movie_view_list))
    }

    /** Button content: previous page label. */
    val previousPageButtonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.browse_prev_page))
    }

    /** Button content: next page label. */
    val nextPageButtonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.browse_next_page))
    }

    /** Button content: open movie label in the preview. */
    val openMovieButtonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.preview_open_movie))
    }
}

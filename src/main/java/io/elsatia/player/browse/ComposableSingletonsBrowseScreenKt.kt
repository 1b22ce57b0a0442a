package io.elsatia.player.browse

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.tv.material3.Text
import io.elsatia.player.R

// Content of the "previous page" button.
internal val prevPageButtonContent: @Composable (RowScope.() -> Unit) = @Composable {
    // The label is read from resources during composition, so it follows the current locale.
    Text(
        text = stringResource(id = R.string.browse_prev_page),
    )
}

// Content of the "next page" button.
internal val nextPageButtonContent: @Composable (RowScope.() -> Unit) = @Composable {
    // Same as the previous-page label.
    Text(
        text = stringResource(id = R.string.browse_next_page),
    )
}

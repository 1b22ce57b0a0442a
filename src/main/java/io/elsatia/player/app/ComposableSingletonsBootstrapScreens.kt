package io.elsatia.player.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.tv.material3.Text
import io.elsatia.player.R

/** Label content for the retry button. */
val erneutVersuchenLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.erneut_versuchen),
    )
}

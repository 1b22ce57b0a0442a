package io.elsatia.player.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.tv.material3.Text
import io.elsatia.player.R

/** Label content for the cancel button of the exit dialog. */
val exitAbbrechenLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.exit_abbrechen),
    )
}

/** Label content for the confirm button of the exit dialog. */
val exitBeendenLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.exit_beenden),
    )
}

/*
 * Holds three composable button-label lambdas, each showing the retry text from a string resource
 * inside a RowScope. As object properties, each lambda is created once and the same instance is
 * returned on every access.
 */
package io.elsatia.player.start

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.tv.material3.Text
import io.elsatia.player.R

// Einmalig erzeugte Button-Inhalte ("Erneut versuchen") fuer [StartScreen].
object ComposableSingletonsStartScreenKt {
    /**
     * The three lambdas have identical bodies, so changing the label means editing each one.
     */
    internal val erneutVersuchenLabelKeinePlaylist: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.erneut_versuchen))
    }

    internal val erneutVersuchenLabelImportfehler: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.erneut_versuchen))
    }

    internal val erneutVersuchenLabelGesperrt: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.erneut_versuchen))
    }
}

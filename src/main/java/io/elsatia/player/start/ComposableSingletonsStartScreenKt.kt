package io.elsatia.player.start

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.tv.material3.Text
import io.elsatia.player.R

// Einmalig erzeugte Button-Inhalte ("Erneut versuchen") fuer [StartScreen].
object ComposableSingletonsStartScreenKt {
    /**
     * The three values are identical. Each is built once when the object loads and reused, so the
     * retry label is not re-created on every recomposition.
     */
    internal val `lambda$-341745328`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.erneut_versuchen))
    }

    internal val `lambda$263523037`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.erneut_versuchen))
    }

    internal val `lambda$702284720`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.erneut_versuchen))
    }
}

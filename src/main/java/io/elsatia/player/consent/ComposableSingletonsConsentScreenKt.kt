/*
 * Holds one shared composable lambda that shows the localized accept-consent label as text, for
 * content taking a RowScope receiver.
 */
package io.elsatia.player.consent

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.tv.material3.Text
import io.elsatia.player.R

internal object ComposableSingletonsConsentScreenKt {
  /**
   * Created once, so every caller reuses the same lambda instance.
   */
  val zustimmungAkzeptierenLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.zustimmung_akzeptieren))
  }
}

/*
 * Shows a full-screen consent prompt with a bold title, an explanatory body text and one button.
 * Pressing the button calls onAccept. The screen keeps no state of its own, so whatever happens
 * after acceptance is decided by the caller.
 */
package io.elsatia.player.consent

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Button
import androidx.tv.material3.Text

import io.elsatia.player.R
import io.elsatia.player.ui.theme.ElsaTiaColors
import io.elsatia.player.ui.theme.ElsaTiaLayout
import io.elsatia.player.ui.theme.ElsaTiaTypeScale

/** Reiner Zustimmungs-Schirm; [onAccept] wird beim Bestaetigen aufgerufen. */
@Composable
fun ConsentScreen(onAccept: () -> Unit) {
    // Padding is applied after the background, so the surface colour still fills the whole screen
    // while the content is inset by the overscan padding.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(ElsaTiaColors.surface)
            .padding(ElsaTiaLayout.overscanPadding),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(R.string.zustimmung_titel),
                color = ElsaTiaColors.onSurface,
                fontSize = ElsaTiaTypeScale.subtitle,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
            // The fixed width of 980 dp makes the body text wrap at that width instead of
            // stretching across the screen. The 16 dp top padding separates it from the title.
            Text(
                text = stringResource(R.string.zustimmung_text),
                color = ElsaTiaColors.onSurfaceVariant,
                fontSize = ElsaTiaTypeScale.body,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .padding(top = 16.dp)
                    .width(980.dp),
            )
            // onAccept is passed straight through, so each press calls it again; this screen does
            // nothing to stop repeated presses.
            Button(
                onClick = onAccept,
                modifier = Modifier.padding(top = 36.dp),
            ) {
                Text(text = stringResource(R.string.zustimmung_akzeptieren))
            }
        }
    }
}

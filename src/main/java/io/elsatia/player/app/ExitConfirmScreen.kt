/*
 * Shows a full-screen exit prompt: a centered card with a title, an explanatory line and two
 * buttons. The screen keeps no state of its own. The cancel button calls onCancel and the confirm
 * button calls onConfirm, so the caller decides what each choice does.
 */
package io.elsatia.player.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Button
import androidx.tv.material3.OutlinedButton
import androidx.tv.material3.Text
import io.elsatia.player.R
import io.elsatia.player.ui.theme.ElsaTiaColors
import io.elsatia.player.ui.theme.ElsaTiaLayout
import io.elsatia.player.ui.theme.ElsaTiaTypeScale

/**
 * Each callback is passed unchanged to its button's onClick, so it runs once per click and at no
 * other time.
 */
@Composable
fun ExitConfirmScreen(
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
) {
    // The background comes before the padding, so the surface colour reaches the screen edges
    // while the card stays inside the overscan inset.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(ElsaTiaColors.surface)
            .padding(ElsaTiaLayout.overscanPadding),
        contentAlignment = Alignment.Center,
    ) {
        // The card is a fixed 840 dp wide. Its rounded background is applied before the inner
        // padding, so the card colour also fills the 36 dp side and 32 dp top and bottom margins.
        Column(
            modifier = Modifier
                .width(840.dp)
                .background(ElsaTiaColors.card, RoundedCornerShape(20.dp))
                .padding(horizontal = 36.dp, vertical = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(R.string.exit_titel),
                color = ElsaTiaColors.onSurface,
                fontSize = ElsaTiaTypeScale.subtitle,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
            Text(
                text = stringResource(R.string.exit_text),
                modifier = Modifier.padding(top = 14.dp),
                color = ElsaTiaColors.onSurfaceVariant,
                fontSize = ElsaTiaTypeScale.body,
                textAlign = TextAlign.Center,
            )

            // spacedBy leaves 16 dp only between the two buttons, not at the outer edges, so the
            // row stays centred in the card.
            Row(
                modifier = Modifier.padding(top = 28.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Cancel is declared first, so it sits on the left in left-to-right layouts.
                OutlinedButton(onClick = onCancel) {
                    Text(
                        text = stringResource(R.string.exit_abbrechen),
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                        fontSize = 18.sp,
                    )
                }
                // The filled style sets confirm apart from the outlined cancel button.
                Button(onClick = onConfirm) {
                    Text(
                        text = stringResource(R.string.exit_beenden),
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                        fontSize = 18.sp,
                    )
                }
            }
        }
    }
}

/*
 * Renders the TV home screen from two read-only states: a title, a subtitle that shows an entry
 * count once startup reports ready, and one of three bodies chosen from the home state. While
 * loading, it shows a checking message. With no active generation or no modes, it shows an empty
 * notice with a refresh button. Otherwise it shows a horizontal row of mode cards plus settings
 * and refresh buttons. Every action is passed up through callbacks, so nothing here holds state,
 * and each recomposition redraws purely from the arguments.
 */
package io.elsatia.player.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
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
import androidx.tv.material3.Card
import androidx.tv.material3.Text
import io.elsatia.player.R
import io.elsatia.player.data.browse.BrowseKind
import io.elsatia.player.start.StartUiState
import io.elsatia.player.ui.theme.ElsaTiaColors
import io.elsatia.player.ui.theme.ElsaTiaLayout
import io.elsatia.player.ui.theme.ElsaTiaTypeScale

@Composable
fun HomeScreen(
    homeState: HomeUiState,
    startState: StartUiState,
    onOpenMode: (BrowseKind) -> Unit,
    onOpenSettings: () -> Unit,
    onRefresh: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ElsaTiaColors.surface)
            .padding(ElsaTiaLayout.overscanPadding),
        verticalArrangement = Arrangement.spacedBy(18.dp),
    ) {
        Text(
            text = stringResource(R.string.home_title),
            color = ElsaTiaColors.onSurface,
            fontSize = ElsaTiaTypeScale.title,
            fontWeight = FontWeight.Bold,
        )
        // Only StartUiState.Bereit carries a count, and every other start state falls back to the
        // generic subtitle. For example, Bereit with anzahlEintraege = 1200 passes 1200 into the
        // bereit_eintraege format string.
        val subtitle = when (startState) {
            is StartUiState.Bereit -> stringResource(R.string.bereit_eintraege, startState.anzahlEintraege)
            else -> stringResource(R.string.home_subtitle)
        }
        Text(
            text = subtitle,
            color = ElsaTiaColors.onSurfaceVariant,
            fontSize = ElsaTiaTypeScale.body,
        )

        // The checks run in order, so loading wins: a loading state with an empty modes list still
        // shows the checking text, not the empty notice.
        if (homeState.loading) {
            Text(
                text = stringResource(R.string.start_pruefe),
                color = ElsaTiaColors.onSurfaceVariant,
                fontSize = ElsaTiaTypeScale.body,
            )
        } else if (!homeState.hasActiveGeneration || homeState.modes.isEmpty()) {
            // This branch is reached when loading is false and either there is no active
            // generation or modes is empty. A generation with zero modes therefore also lands
            // here, and the settings button is only reachable from the populated branch.
            Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
                Text(
                    text = stringResource(R.string.home_empty),
                    color = ElsaTiaColors.onSurfaceVariant,
                    fontSize = ElsaTiaTypeScale.body,
                    modifier = Modifier.width(820.dp),
                )
                Button(onClick = onRefresh) {
                    Text(stringResource(R.string.home_refresh))
                }
            }
        } else {
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(ElsaTiaLayout.homeTileGap),
                contentPadding = PaddingValues(top = 12.dp, bottom = 8.dp),
            ) {
                // Each card's click forwards only its tile's kind, so the caller decides which
                // browse mode to open.
                items(homeState.modes) { tile ->
                    HomeModeCard(tile = tile, onOpen = { onOpenMode(tile.kind) })
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.End),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Button(onClick = onOpenSettings) {
                    Text(stringResource(R.string.home_settings))
                }
                Button(onClick = onRefresh) {
                    Text(stringResource(R.string.home_refresh))
                }
            }
        }
    }
}

@Composable
private fun HomeModeCard(
    tile: HomeModeTile,
    onOpen: () -> Unit,
) {
    // The Card handles focus and clicks itself. The border uses the same radius as the tile so its
    // outline follows the card's rounded corners.
    Card(
        onClick = onOpen,
        modifier = Modifier
            .width(ElsaTiaLayout.homeTileSize)
            .border(
                width = 1.dp,
                color = ElsaTiaColors.border,
                shape = RoundedCornerShape(ElsaTiaLayout.homeTileRadius),
            ),
    ) {
        // The card colour is painted on this inner column, so it covers the padded content area
        // rather than the Card's own container.
        Column(
            modifier = Modifier
                .background(ElsaTiaColors.card)
                .fillMaxWidth()
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                text = modeLabel(tile.kind),
                color = ElsaTiaColors.onSurface,
                fontSize = 24.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // The count is shown as a plain integer with no grouping or abbreviation.
            Text(
                text = tile.count.toString(),
                color = ElsaTiaColors.accent,
                fontSize = ElsaTiaTypeScale.headline,
                fontWeight = FontWeight.Bold,
            )
            Text(
                text = stringResource(R.string.home_open_mode),
                color = ElsaTiaColors.onSurfaceVariant,
                textAlign = TextAlign.Start,
            )
        }
    }
}

/**
 * This is marked composable because stringResource must run inside composition. The when has no
 * else branch, so every BrowseKind needs a label here and a new kind stops compiling until one is
 * added.
 */
@Composable
fun modeLabel(kind: BrowseKind): String = when (kind) {
    BrowseKind.LIVE -> stringResource(R.string.mode_live)
    BrowseKind.MOVIE -> stringResource(R.string.mode_movie)
    BrowseKind.SERIES -> stringResource(R.string.mode_series)
    BrowseKind.RADIO -> stringResource(R.string.mode_radio)
}

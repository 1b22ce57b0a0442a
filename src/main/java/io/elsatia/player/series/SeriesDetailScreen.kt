/*
 * Renders a three-pane TV screen for one series. The left pane lists seasons, the middle pane
 * shows the chosen season's episodes with Play and Back buttons, and the right pane previews the
 * selected episode. The composable keeps no state of its own. Everything shown is read from
 * SeriesDetailUiState, and every click goes out through a callback, so the screen changes only
 * after the caller updates that state and it recomposes. Loading is started by a LaunchedEffect,
 * and the middle pane shows an error first, then a loading message, and the episode list only when
 * neither applies.
 */
package io.elsatia.player.series

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Button
import androidx.tv.material3.Card
import androidx.tv.material3.Text
import io.elsatia.player.R
import io.elsatia.player.domain.model.Channel
import io.elsatia.player.ui.theme.ElsaTiaColors
import io.elsatia.player.ui.theme.ElsaTiaLayout
import io.elsatia.player.ui.theme.ElsaTiaTypeScale

@Composable
fun SeriesDetailScreen(
    seriesChannel: Channel?,
    state: SeriesDetailUiState,
    onLoad: (Channel?) -> Unit,
    onSelectSeason: (Int) -> Unit,
    onSelectEpisode: (SeriesEpisodeUi) -> Unit,
    onPlayEpisode: (SeriesEpisodeUi) -> Unit,
    onBack: () -> Unit,
) {
    // The system back press goes to the same onBack as the Back button, so both ways out behave
    // alike.
    BackHandler(onBack = onBack)
    // Reload whenever the series stream changes
    LaunchedEffect(seriesChannel?.streamId) {
        // The effect is keyed on streamId rather than on the Channel itself. A new Channel object
        // with the same streamId does not reload, while a null channel passes null to onLoad. The
        // effect also runs once on first composition.
        onLoad(seriesChannel)
    }

    // The side panes have fixed widths of 280dp and 420dp, and the middle column takes whatever
    // width is left through weight(1f).
    Row(
        modifier = Modifier
            .fillMaxSize()
            .background(ElsaTiaColors.surface)
            .padding(ElsaTiaLayout.overscanPadding),
        horizontalArrangement = Arrangement.spacedBy(24.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Column(
            modifier = Modifier
                .width(280.dp)
                .fillMaxHeight()
                .background(ElsaTiaColors.card)
                .border(1.dp, ElsaTiaColors.border)
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(R.string.series_seasons),
                color = ElsaTiaColors.onSurface,
                fontSize = 22.sp,
                fontWeight = FontWeight.SemiBold,
            )
            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // A season counts as selected when its seasonNumber equals selectedSeason. Only
                // the text colour marks it, so duplicate season numbers would highlight more than
                // one card.
                items(state.seasons) { season ->
                    val selected = state.selectedSeason == season.seasonNumber
                    // The click only reports the number. The episode list switches once the caller
                    // changes selectedSeason in the state.
                    Card(onClick = { onSelectSeason(season.seasonNumber) }) {
                        Text(
                            text = stringResource(R.string.series_season_label, season.seasonNumber),
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(ElsaTiaColors.card)
                                .padding(horizontal = 12.dp, vertical = 10.dp),
                            color = if (selected) ElsaTiaColors.accent else ElsaTiaColors.onSurface,
                            fontSize = 16.sp,
                        )
                    }
                }
            }
        }

        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight(),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // ifBlank also catches whitespace-only titles, not just empty ones, and shows the
            // fallback string instead.
            Text(
                text = state.seriesTitle.ifBlank { stringResource(R.string.series_title_fallback) },
                color = ElsaTiaColors.onSurface,
                fontSize = 40.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            state.metaLine?.let {
                Text(
                    text = it,
                    color = ElsaTiaColors.onSurfaceVariant,
                    fontSize = 16.sp,
                )
            }
            // The order of these branches decides precedence. With loading true and errorText "x",
            // the pane shows "x". A blank errorText counts as no error, so loading or the list
            // shows instead.
            if (!state.errorText.isNullOrBlank()) {
                Text(
                    text = state.errorText,
                    color = ElsaTiaColors.onSurfaceVariant,
                    fontSize = 18.sp,
                )
            } else if (state.loading) {
                Text(
                    text = stringResource(R.string.series_loading),
                    color = ElsaTiaColors.onSurfaceVariant,
                    fontSize = 18.sp,
                )
            } else {
                // When no season matches selectedSeason, including when it is null, firstOrNull
                // returns null and orEmpty turns that into an empty list, so the pane is blank
                // rather than failing. With duplicate season numbers, the first match wins.
                val episodes = state.seasons.firstOrNull { it.seasonNumber == state.selectedSeason }?.episodes.orEmpty()
                LazyColumn(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    items(episodes) { episode ->
                        val isSelected = state.selectedEpisode?.episodeId == episode.episodeId
                        Card(onClick = { onSelectEpisode(episode) }) {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(ElsaTiaColors.card)
                                    .border(if (isSelected) 2.dp else 1.dp, if (isSelected) ElsaTiaColors.accent else ElsaTiaColors.border)
                                    .padding(horizontal = 14.dp, vertical = 10.dp),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Text(
                                    text = episode.title,
                                    modifier = Modifier.weight(1f),
                                    color = ElsaTiaColors.onSurface,
                                    fontSize = 17.sp,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                )
                                Text(
                                    text = episode.episodeNumber?.toString() ?: "-",
                                    color = ElsaTiaColors.onSurfaceVariant,
                                    fontSize = 14.sp,
                                )
                            }
                        }
                    }
                }
            }

            // This row sits outside the error and loading branches, so Play and Back stay visible
            // in every state, and a previously selected episode can still be played while an error
            // is shown.
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // The button is disabled while no episode is selected, and the let call also
                // guarantees onPlayEpisode never receives null.
                Button(
                    onClick = { state.selectedEpisode?.let(onPlayEpisode) },
                    enabled = state.selectedEpisode != null,
                ) {
                    Text(stringResource(R.string.series_play_episode))
                }
                Button(onClick = onBack) {
                    Text(stringResource(R.string.series_back))
                }
            }
        }

        Column(
            modifier = Modifier
                .width(420.dp)
                .fillMaxHeight()
                .background(ElsaTiaColors.card)
                .border(1.dp, ElsaTiaColors.border)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(R.string.preview_title),
                color = ElsaTiaColors.onSurface,
                fontSize = 22.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // The preview title comes from selectedEpisode, but the plot below is read from
            // state.plot rather than from the episode, so it shows whatever text the caller
            // supplies.
            Text(
                text = state.selectedEpisode?.title ?: stringResource(R.string.series_episode_none),
                color = ElsaTiaColors.onSurface,
                fontSize = ElsaTiaTypeScale.body,
                fontWeight = FontWeight.SemiBold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                text = state.plot ?: stringResource(R.string.series_no_plot),
                color = ElsaTiaColors.onSurfaceVariant,
                fontSize = 15.sp,
                maxLines = 12,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

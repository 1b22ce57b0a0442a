/*
 * Builds a TV browse screen for movies as three weighted columns: a category list, a content area
 * that shows the current page of channels as a poster grid or a list, and a preview panel for the
 * selected channel. The screen keeps no state of its own. Everything it shows is read from
 * BrowseUiState, and each click is only reported through a callback. Highlights, the chosen view
 * mode, paging and the preview change only when the caller passes in new state. Loading is started
 * once for each selectedMode.
 */
package io.elsatia.player.movie

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Button
import androidx.tv.material3.Card
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import io.elsatia.player.R
import io.elsatia.player.browse.BrowseUiState
import io.elsatia.player.data.browse.BrowseCategory
import io.elsatia.player.data.browse.BrowseKind
import io.elsatia.player.domain.model.Channel
import io.elsatia.player.ui.theme.ElsaTiaColors
import io.elsatia.player.ui.theme.ElsaTiaLayout
import io.elsatia.player.ui.theme.ElsaTiaTypeScale

/**
 * These weights add up to 1. The Row first removes the overscan padding and the two 28dp gaps,
 * then shares the remaining width in these proportions. For example, 1000dp of usable width minus
 * 56dp of gaps leaves 944dp, which splits into 283.2dp, 377.6dp and 283.2dp.
 */
private const val MOVIE_CATEGORY_WEIGHT = 0.3f
private const val MOVIE_CONTENT_WEIGHT = 0.4f
private const val MOVIE_PREVIEW_WEIGHT = 0.3f

/**
 * Stateless entry point. The view mode and the current selections are never changed here. Each
 * button or card only calls its callback with the chosen value, so the caller must update state
 * and viewMode for anything on screen to change.
 */
@Composable
fun MovieBrowseScreen(
    selectedMode: BrowseKind,
    state: BrowseUiState,
    viewMode: MovieBrowseMode,
    onLoadMode: (BrowseKind) -> Unit,
    onSelectViewMode: (MovieBrowseMode) -> Unit,
    onSelectCategory: (String) -> Unit,
    onSelectChannel: (Channel) -> Unit,
    onOpenDetails: (Channel) -> Unit,
    onNextPage: () -> Unit,
    onPreviousPage: () -> Unit,
) {
    // The effect is keyed on selectedMode, so onLoadMode runs on the first composition and then
    // only when the mode changes. Recompositions caused by new state with the same mode do not
    // load again.
    LaunchedEffect(selectedMode) { onLoadMode(selectedMode) }

    Row(
        modifier =
            Modifier
                .fillMaxSize()
                .background(ElsaTiaColors.surface)
                .padding(ElsaTiaLayout.overscanPadding),
        horizontalArrangement = Arrangement.spacedBy(28.dp),
    ) {
        Column(
            modifier = Modifier.weight(MOVIE_CATEGORY_WEIGHT).fillMaxHeight(),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Text(
                text = stringResource(R.string.browse_categories),
                color = ElsaTiaColors.onSurface,
                fontSize = 22.sp,
                fontWeight = FontWeight.SemiBold,
            )
            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // No key is given, so items are tracked by position in the list. The click reports
                // only the category name, and matching against selectedCategory is also done by
                // name.
                items(state.categories) { category ->
                    Button(
                        onClick = { onSelectCategory(category.name) },
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        // A category is highlighted only when its name equals selectedCategory. If
                        // no name matches, none is highlighted.
                        Text(
                            text = category.name,
                            color = if (category.name == state.selectedCategory) ElsaTiaColors.accent else ElsaTiaColors.onSurface,
                        )
                    }
                }
            }
        }

        Column(
            modifier = Modifier.fillMaxHeight().weight(MOVIE_CONTENT_WEIGHT),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                text = stringResource(R.string.browse_title, stringResource(R.string.mode_movie)),
                color = ElsaTiaColors.onSurface,
                fontSize = ElsaTiaTypeScale.subtitle,
                fontWeight = FontWeight.Bold,
            )

            // The two toggles look the same whatever viewMode is. Pressing one only requests that
            // mode, and the layout below switches once the caller passes it back.
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                Button(
                    onClick = { onSelectViewMode(MovieBrowseMode.POSTER) },
                ) {
                    // The label joins the localised movie mode name with a fixed, untranslated
                    // suffix.
                    Text("${stringResource(R.string.mode_movie)} · Poster")
                }
                Button(
                    onClick = { onSelectViewMode(MovieBrowseMode.LIST) },
                ) {
                    Text("${stringResource(R.string.mode_movie)} · List")
                }
            }

            // The branches are checked in order, so loading wins. While loading is true, any
            // channels already in state are hidden. The empty message also appears when there is
            // no active generation, even if channels is not empty.
            if (state.loading) {
                Text(
                    text = stringResource(R.string.start_playlist),
                    color = ElsaTiaColors.onSurfaceVariant,
                    fontSize = 18.sp,
                )
            } else if (!state.hasActiveGeneration || state.channels.isEmpty()) {
                Text(
                    text = stringResource(R.string.movie_empty),
                    color = ElsaTiaColors.onSurfaceVariant,
                    fontSize = 18.sp,
                )
            } else if (viewMode == MovieBrowseMode.POSTER) {
                // Four fixed columns share the width equally after three 10dp gaps. weight(1f)
                // gives the grid the Column's leftover height, which keeps the paging row below it
                // on screen.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(4),
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Selection uses ==, so whether a card is framed depends on Channel's equals
                    // matching state.selectedChannel.
                    items(state.channels) { channel ->
                        MoviePosterCard(
                            channel = channel,
                            selected = channel == state.selectedChannel,
                            onSelect = { onSelectChannel(channel) },
                        )
                    }
                }
            } else {
                // List mode reuses the same poster card, one per row, so the only change from
                // poster mode is the container.
                LazyColumn(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    items(state.channels) { channel ->
                        MoviePosterCard(
                            channel = channel,
                            selected = channel == state.selectedChannel,
                            onSelect = { onSelectChannel(channel) },
                        )
                    }
                }
            }

            // The paging buttons are shown in every branch, including loading and empty. No bounds
            // are checked here, so any limits on pages must come from the caller's onNextPage and
            // onPreviousPage.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.End),
            ) {
                Button(onClick = onPreviousPage) { Text("‹") }
                Button(onClick = onNextPage) { Text("›") }
            }
        }

        // The panel gets the selected channel straight from state. It can show a channel that is
        // not on the current page, and it shows a hint when the value is null.
        MoviePreviewPanel(
            modifier = Modifier.weight(MOVIE_PREVIEW_WEIGHT),
            selectedChannel = state.selectedChannel,
            onOpenDetails = onOpenDetails,
        )
    }
}

/**
 * One clickable channel card. The whole card calls onSelect. A selected card gets a 2dp accent
 * frame, and any other card a 1dp border frame.
 */
@Composable
internal fun MoviePosterCard(
    channel: Channel,
    selected: Boolean,
    onSelect: () -> Unit,
) {
    Card(onClick = onSelect) {
        Column(
            modifier =
                Modifier
                    .background(ElsaTiaColors.card)
                    .border(
                        width = if (selected) 2.dp else 1.dp,
                        color = if (selected) ElsaTiaColors.accent else ElsaTiaColors.border,
                    ).padding(8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The movie poster URL is used when both movie and posterUrl are non-null; otherwise
            // the channel logo is loaded. Because fillMaxWidth comes before size, the width is
            // taken from the full width offered, and the 220dp height sets the image height.
            AsyncImage(
                model = channel.movie?.posterUrl ?: channel.logo,
                contentDescription = null,
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(10.dp))
                        .background(ElsaTiaColors.surface)
                        .size(width = 160.dp, height = 220.dp),
            )
            // Long names wrap to at most two lines, then end with an ellipsis, so card heights
            // stay bounded.
            Text(
                text = channel.name,
                color = ElsaTiaColors.onSurface,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                modifier = Modifier.padding(top = 8.dp),
            )
        }
    }
}

/** Name and entry count of a category; the selected one in the accent colour. */
@Composable
internal fun CategoryCardContent(selected: Boolean, category: BrowseCategory) {
    // The background changes with selection as well: the card colour when selected and the surface
    // colour otherwise. SpaceBetween pushes the count to the far right.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (selected) ElsaTiaColors.card else ElsaTiaColors.surface)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        // The name is kept to one line so a long category cannot push the count off the row.
        Text(
            text = category.name,
            color = if (selected) ElsaTiaColors.accent else ElsaTiaColors.onSurface,
            fontSize = 16.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // The count is shown as a plain number with no formatting, in the muted colour whether
        // selected or not.
        Text(text = category.count.toString(), color = ElsaTiaColors.onSurfaceVariant, fontSize = 14.sp)
    }
}

/** Logo and name of a channel; the selected one framed in the accent colour. */
@Composable
internal fun ChannelCardContent(selected: Boolean, channel: Channel) {
    // The frame follows the same 2dp accent versus 1dp border rule as MoviePosterCard. The
    // background is always the card colour.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(ElsaTiaColors.card)
            .border(
                width = if (selected) 2.dp else 1.dp,
                color = if (selected) ElsaTiaColors.accent else ElsaTiaColors.border,
            )
            .padding(10.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only the logo is loaded here, never a movie poster, at a fixed 48dp square.
        AsyncImage(
            model = channel.logo,
            contentDescription = null,
            modifier = Modifier.size(48.dp).background(ElsaTiaColors.surface),
        )
        Text(
            text = channel.name,
            color = ElsaTiaColors.onSurface,
            fontSize = 18.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * The caller's modifier is applied first, so the weight passed in sets the width. Height,
 * background, border and padding are then added here.
 */
@Composable
private fun MoviePreviewPanel(
    modifier: Modifier = Modifier,
    selectedChannel: Channel?,
    onOpenDetails: (Channel) -> Unit,
) {
    Column(
        modifier =
            modifier
                .fillMaxHeight()
                .background(ElsaTiaColors.card)
                .border(1.dp, ElsaTiaColors.border)
                .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.preview_title),
            color = ElsaTiaColors.onSurface,
            fontSize = 22.sp,
            fontWeight = FontWeight.SemiBold,
        )
        // With nothing selected, only the hint is shown, and no details button is offered.
        if (selectedChannel == null) {
            Text(
                text = stringResource(R.string.preview_select_hint),
                color = ElsaTiaColors.onSurfaceVariant,
                fontSize = 16.sp,
            )
        } else {
            // The same poster-then-logo fallback as the cards, here drawn as a 240dp square with
            // rounded corners.
            AsyncImage(
                model = selectedChannel.movie?.posterUrl ?: selectedChannel.logo,
                contentDescription = null,
                modifier =
                    Modifier
                        .size(width = 240.dp, height = 240.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(ElsaTiaColors.surface),
            )
            Text(selectedChannel.name, color = ElsaTiaColors.onSurface, fontSize = 24.sp, fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, maxLines = 2)
            // Each missing field becomes "-" on its own. If movie is null, all three become "-",
            // for example "-", "-", "-".
            Text(stringResource(R.string.movie_detail_meta, selectedChannel.movie?.year ?: "-", selectedChannel.movie?.genre ?: "-", selectedChannel.movie?.rating ?: "-"), color = ElsaTiaColors.onSurfaceVariant, fontSize = 14.sp)
            // The fallback text appears only when movie or plot is null. A long plot is cut at six
            // lines.
            Text(selectedChannel.movie?.plot ?: stringResource(R.string.movie_detail_no_plot), color = ElsaTiaColors.onSurfaceVariant, fontSize = 14.sp, overflow = TextOverflow.Ellipsis, maxLines = 6)
            // The lambda captures the channel that is selected at composition, so the details
            // callback always gets the channel shown in the panel.
            Button(onClick = { onOpenDetails(selectedChannel) }, modifier = Modifier.padding(top = 8.dp)) {
                Text(stringResource(R.string.preview_open_movie))
            }
        }
    }
}

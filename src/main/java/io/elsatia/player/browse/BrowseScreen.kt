/*
 * Draws a three-pane browse screen: a category sidebar, a paged channel list and a preview panel
 * for the selected channel. BrowseScreen holds no state of its own. Everything it shows comes from
 * BrowseUiState and EpgUiState, and every click goes back out through a callback, so the caller
 * owns loading, selection and paging. When selectedMode changes, the screen asks the caller once
 * to load that mode. The preview panel's action label and its EPG section depend on the mode that
 * the loaded state reports.
 */
package io.elsatia.player.browse

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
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
import io.elsatia.player.data.browse.BrowseCategory
import io.elsatia.player.data.browse.BrowseKind
import io.elsatia.player.domain.model.Channel
import io.elsatia.player.epg.EpgUiState
import io.elsatia.player.movie.CategoryCardContent
import io.elsatia.player.movie.ChannelCardContent
import io.elsatia.player.ui.theme.ElsaTiaColors
import io.elsatia.player.ui.theme.ElsaTiaLayout
import io.elsatia.player.ui.theme.ElsaTiaTypeScale

/**
 * The title and the preview read state.mode, not selectedMode. Right after a mode switch they keep
 * showing the mode the state still reports until the caller's load updates it.
 */
@Composable
fun BrowseScreen(
    selectedMode: BrowseKind,
    state: BrowseUiState,
    epgState: EpgUiState,
    onLoadMode: (BrowseKind) -> Unit,
    onSelectCategory: (String) -> Unit,
    onSelectChannel: (Channel) -> Unit,
    onPrimaryAction: (Channel) -> Unit,
    onNextPage: () -> Unit,
    onPreviousPage: () -> Unit,
) {
    // The effect is keyed on selectedMode, so onLoadMode runs on first composition and again only
    // when the mode changes. Recompositions with the same mode do not reload, and a mode change
    // cancels the previous effect's coroutine before the new one starts.
    LaunchedEffect(selectedMode) {
        onLoadMode(selectedMode)
    }

    // The three weights add up to 1.0, so they split the width left over after the overscan
    // padding and the two 28dp gaps. For example, 1000dp left over gives 300dp for categories,
    // 400dp for channels and 300dp for the preview.
    Row(
        modifier = Modifier
            .fillMaxSize()
            .background(ElsaTiaColors.surface)
            .padding(ElsaTiaLayout.overscanPadding),
        horizontalArrangement = Arrangement.spacedBy(28.dp),
        verticalAlignment = Alignment.Top,
    ) {
        CategorySidebar(
            modifier = Modifier.weight(CATEGORY_WEIGHT),
            categories = state.categories,
            selected = state.selectedCategory,
            onSelectCategory = onSelectCategory,
        )

        Column(
            modifier = Modifier
                .fillMaxHeight()
                .weight(CHANNEL_WEIGHT),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                text = stringResource(R.string.browse_title, modeLabel(state.mode)),
                color = ElsaTiaColors.onSurface,
                fontSize = ElsaTiaTypeScale.subtitle,
                fontWeight = FontWeight.Bold,
            )

            // Branch order matters: loading is checked first, so the list stays hidden during a
            // load even if old channels are still in state. A missing active generation shows the
            // empty message even when channels is not empty.
            when {
                state.loading -> {
                    Text(
                        text = stringResource(R.string.start_playlist),
                        color = ElsaTiaColors.onSurfaceVariant,
                        fontSize = 18.sp,
                    )
                }

                !state.hasActiveGeneration || state.channels.isEmpty() -> {
                    Text(
                        text = stringResource(R.string.browse_empty),
                        color = ElsaTiaColors.onSurfaceVariant,
                        fontSize = 18.sp,
                    )
                }

                else -> {
                    // weight(1f) inside the Column gives the list only the height left over.
                    // Without it, a long list could push the paging row off screen.
                    LazyColumn(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // A row is highlighted when its URL equals the selected channel's URL.
                        // Several rows sharing one URL would all highlight, and a null selection
                        // highlights none.
                        items(state.channels) { channel ->
                            ChannelRow(
                                channel = channel,
                                selected = state.selectedChannel?.url == channel.url,
                                onClick = { onSelectChannel(channel) },
                            )
                        }
                    }
                }
            }

            // The paging buttons are shown in every branch, including while loading or empty. Any
            // bounds check on the page number is left to the onPreviousPage and onNextPage
            // callbacks.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.End),
            ) {
                Button(onClick = onPreviousPage) {
                    Text(stringResource(R.string.browse_prev_page))
                }
                Button(onClick = onNextPage) {
                    Text(stringResource(R.string.browse_next_page))
                }
            }
        }

        PreviewPanel(
            modifier = Modifier.weight(PREVIEW_WEIGHT),
            mode = state.mode,
            selectedChannel = state.selectedChannel,
            epgState = epgState,
            onPrimaryAction = onPrimaryAction,
        )
    }
}

/**
 * These are fractions of the row's free width and must stay summed to 1.0 to fill it exactly.
 * Changing one without the others leaves empty space or squeezes another pane.
 */
private const val CATEGORY_WEIGHT = 0.30f
private const val CHANNEL_WEIGHT = 0.40f
private const val PREVIEW_WEIGHT = 0.30f

@Composable
private fun CategorySidebar(
    modifier: Modifier = Modifier,
    categories: List<BrowseCategory>,
    selected: String?,
    onSelectCategory: (String) -> Unit,
) {
    Column(
        modifier = modifier.fillMaxHeight(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text(
            text = stringResource(R.string.browse_categories),
            color = ElsaTiaColors.onSurface,
            fontSize = 22.sp,
            fontWeight = FontWeight.SemiBold,
        )
        // Selection is matched by category name, so two categories with the same name would both
        // appear selected.
        LazyColumn(
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // A null selected name highlights no category.
            items(categories) { category ->
                CategoryRow(
                    category = category,
                    selected = selected == category.name,
                    onClick = { onSelectCategory(category.name) },
                )
            }
        }
    }
}

@Composable
private fun modeLabel(kind: BrowseKind): String = when (kind) {
    BrowseKind.RADIO -> stringResource(R.string.mode_radio)
    BrowseKind.LIVE -> stringResource(R.string.mode_live)
    BrowseKind.MOVIE -> stringResource(R.string.mode_movie)
    BrowseKind.SERIES -> stringResource(R.string.mode_series)
}

@Composable
private fun PreviewPanel(
    modifier: Modifier = Modifier,
    mode: BrowseKind,
    selectedChannel: Channel?,
    epgState: EpgUiState,
    onPrimaryAction: (Channel) -> Unit,
) {
    Column(
        modifier = modifier
            .fillMaxHeight()
            .background(ElsaTiaColors.card)
            .border(
                width = 1.dp,
                color = ElsaTiaColors.border,
            )
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(
            text = stringResource(R.string.preview_title),
            color = ElsaTiaColors.onSurface,
            fontSize = 22.sp,
            fontWeight = FontWeight.SemiBold,
        )

        // With no selection the panel shows only the hint. There is no action button and no EPG,
        // so onPrimaryAction can never receive null.
        if (selectedChannel == null) {
            Text(
                text = stringResource(R.string.preview_select_hint),
                color = ElsaTiaColors.onSurfaceVariant,
                fontSize = 16.sp,
            )
        } else {
            // A null or blank logo gets a plain box of the same 140dp size, so the text below sits
            // at the same height with or without an image.
            if (!selectedChannel.logo.isNullOrBlank()) {
                AsyncImage(
                    model = selectedChannel.logo,
                    contentDescription = null,
                    modifier = Modifier
                        .size(140.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(ElsaTiaColors.surface),
                )
            } else {
                Box(
                    modifier = Modifier
                        .size(140.dp)
                        .background(ElsaTiaColors.surface),
                )
            }

            Text(
                text = selectedChannel.name,
                color = ElsaTiaColors.onSurface,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )

            // Only a null group falls back to the placeholder string; an empty group string is
            // shown as blank text.
            Text(
                text = selectedChannel.group ?: stringResource(R.string.preview_no_group),
                color = ElsaTiaColors.onSurfaceVariant,
                fontSize = 16.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )

            val helperText = when (mode) {
                BrowseKind.RADIO -> stringResource(R.string.preview_radio_hint)
                BrowseKind.LIVE -> stringResource(R.string.preview_live_hint)
                BrowseKind.MOVIE -> stringResource(R.string.preview_movie_hint)
                BrowseKind.SERIES -> stringResource(R.string.preview_series_hint)
            }

            Text(
                text = helperText,
                color = ElsaTiaColors.onSurfaceVariant,
                fontSize = 14.sp,
            )

            // selectedChannel is a non-null parameter inside this branch, so the lambda captures
            // the channel shown at this composition. The label follows the same mode split as the
            // helper text, with radio and live sharing the play label.
            Button(
                onClick = { onPrimaryAction(selectedChannel) },
                modifier = Modifier.padding(top = 8.dp),
            ) {
                Text(
                    when (mode) {
                        BrowseKind.RADIO, BrowseKind.LIVE -> stringResource(R.string.preview_play)
                        BrowseKind.MOVIE -> stringResource(R.string.preview_open_movie)
                        BrowseKind.SERIES -> stringResource(R.string.preview_open_series)
                    },
                )
            }

            // The EPG section appears only for live and radio. It shows epgState as given; nothing
            // here checks that the snapshot belongs to the selected channel.
            if (mode == BrowseKind.LIVE || mode == BrowseKind.RADIO) {
                Text(
                    text = stringResource(R.string.epg_title),
                    color = ElsaTiaColors.onSurface,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.padding(top = 14.dp),
                )
                Text(
                    text = epgState.snapshot.title,
                    color = ElsaTiaColors.onSurfaceVariant,
                    fontSize = 14.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                if (epgState.snapshot.timeRange.isNotBlank()) {
                    Text(
                        text = epgState.snapshot.timeRange,
                        color = ElsaTiaColors.onSurfaceVariant,
                        fontSize = 13.sp,
                    )
                }
                if (epgState.snapshot.nextTitle.isNotBlank()) {
                    Text(
                        text = stringResource(
                            R.string.epg_next_prefix,
                            epgState.snapshot.nextTitle,
                        ),
                        color = ElsaTiaColors.onSurfaceVariant,
                        fontSize = 13.sp,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                // progress is treated as a fraction and shown as a whole percentage, truncated
                // rather than rounded. For example, 0.456 becomes 45.6, and toInt gives 45. A null
                // progress hides the line.
                epgState.snapshot.progress?.let { progress ->
                    Text(
                        text = stringResource(
                            R.string.epg_progress_percent,
                            (progress * 100).toInt(),
                        ),
                        color = ElsaTiaColors.accent,
                        fontSize = 13.sp,
                    )
                }
                // The loading notice is added under the current snapshot rather than replacing it,
                // so stale programme details stay visible until new ones arrive.
                if (epgState.loading) {
                    Text(
                        text = stringResource(R.string.epg_loading),
                        color = ElsaTiaColors.onSurfaceVariant,
                        fontSize = 12.sp,
                    )
                }
            }
        }
    }
}

/** One category of the sidebar; a click selects it. */
@Composable
private fun CategoryRow(
    category: BrowseCategory,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // The Card supplies the click and focus handling. How the selected state looks is left to
    // CategoryCardContent, which receives the flag.
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        CategoryCardContent(selected, category)
    }
}

/** One channel of the list; a click selects it for the preview. */
@Composable
private fun ChannelRow(
    channel: Channel,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // As with categories, the Card handles clicks, and ChannelCardContent decides how the selected
    // state is drawn. A click only reports the channel; which channel is selected comes back
    // through state.selectedChannel.
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        ChannelCardContent(selected, channel)
    }
}

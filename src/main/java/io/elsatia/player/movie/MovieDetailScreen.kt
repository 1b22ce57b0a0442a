/*
 * Renders a full-screen TV detail page for one channel's movie, with a poster on the left and,
 * beside it, the title, a year/genre/rating line, the plot and two buttons. Each text field falls
 * back to a placeholder or string resource when the channel or its movie data is null, so the page
 * still draws without data. Playing and leaving are handed to the caller's onPlay and onBack.
 */
package io.elsatia.player.movie

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Button
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import io.elsatia.player.R
import io.elsatia.player.domain.model.Channel
import io.elsatia.player.ui.theme.ElsaTiaColors
import io.elsatia.player.ui.theme.ElsaTiaLayout
import io.elsatia.player.ui.theme.ElsaTiaTypeScale

@Composable
fun MovieDetailScreen(
    channel: Channel?,
    onPlay: () -> Unit,
    onBack: () -> Unit
) {
    // While this screen is composed, the remote's back key calls onBack, the same callback as the
    // Back button.
    BackHandler(onBack = onBack)
    Row(
        modifier = Modifier
            .fillMaxSize()
            .background(ElsaTiaColors.surface)
            .padding(ElsaTiaLayout.overscanPadding),
        horizontalArrangement = Arrangement.spacedBy(30.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The movie poster is used first and the channel logo second. If both are null, the image
        // model is null.
        AsyncImage(
            model = channel?.movie?.posterUrl ?: channel?.logo,
            contentDescription = null,
            modifier = Modifier.width(320.dp),
        )
        // weight(1f) gives this column all the row width left after the 320 dp poster and the 30
        // dp gap.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                channel?.name ?: stringResource(R.string.movie_detail_fallback_title),
                color = ElsaTiaColors.onSurface,
                fontSize = 44.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            // Each missing value becomes "-", so a channel without movie data gets "-" for all
            // three arguments of the meta pattern.
            val year = channel?.movie?.year ?: "-"
            val genre = channel?.movie?.genre ?: "-"
            val rating = channel?.movie?.rating ?: "-"
            Text(
                stringResource(R.string.movie_detail_meta, year, genre, rating),
                color = ElsaTiaColors.onSurfaceVariant,
                fontSize = 18.sp,
            )
            Text(
                channel?.movie?.plot ?: stringResource(R.string.movie_detail_no_plot),
                modifier = Modifier.width(920.dp),
                color = ElsaTiaColors.onSurfaceVariant,
                fontSize = ElsaTiaTypeScale.body,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                // Play is disabled when channel is null, so onPlay cannot fire without a channel,
                // while Back stays enabled.
                Button(onClick = onPlay, enabled = channel != null, modifier = Modifier.padding(top = 18.dp)) {
                    Text(stringResource(R.string.movie_detail_play))
                }
                Button(onClick = onBack, modifier = Modifier.padding(top = 18.dp)) {
                    Text(stringResource(R.string.movie_detail_back))
                }
            }
        }
    }
}

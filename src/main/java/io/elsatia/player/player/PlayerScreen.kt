/*
 * Draws a full-screen TV player screen. A Media3 PlayerView fills the background and is bound to
 * the view model's ExoPlayer. A gradient overlay at the top shows the channel name, playback
 * status, current EPG programme and any error. A bottom bar of buttons forwards back, play/pause,
 * mute and retry clicks. The composable only reads PlayerUiState and EpgUiState and forwards
 * clicks, so every playback change happens in PlayerViewModel and returns here as new state.
 */
package io.elsatia.player.player

import android.view.ViewGroup
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.ui.PlayerView
import androidx.tv.material3.Button
import androidx.tv.material3.Text
import io.elsatia.player.R
import io.elsatia.player.epg.EpgUiState
import io.elsatia.player.ui.theme.ElsaTiaColors
import io.elsatia.player.ui.theme.ElsaTiaLayout

@Composable
fun PlayerScreen(
    state: PlayerUiState,
    epgState: EpgUiState,
    viewModel: PlayerViewModel,
    onBack: () -> Unit,
) {
    BackHandler(enabled = false, onBack = onBack)

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
    ) {
        // The factory runs once to create the view. The update block runs on each recomposition
        // and assigns the player again, so the view follows viewModel.exoPlayer if that instance
        // changes.
        AndroidView(
            factory = { context ->
                PlayerView(context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                    )
                    // Media3's built-in controls are hidden, so the Compose Row at the bottom is
                    // the only set of on-screen controls.
                    useController = false
                    player = viewModel.exoPlayer
                }
            },
            modifier = Modifier.fillMaxSize(),
            update = { view ->
                view.player = viewModel.exoPlayer
            },
        )

        // This box is declared after the AndroidView, so it is drawn over the video. Its gradient
        // fades from 68% black to transparent, which keeps the text readable against bright
        // frames.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    Brush.verticalGradient(
                        colors = listOf(
                            Color.Black.copy(alpha = 0.68f),
                            Color.Transparent,
                        ),
                    ),
                )
                .padding(ElsaTiaLayout.overscanPadding),
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // With no channel set, a generic player title is shown in place of the channel
                // name.
                Text(
                    text = state.channel?.name ?: stringResource(R.string.player_title),
                    color = ElsaTiaColors.onSurface,
                    fontSize = 34.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    text = statusLabel(state),
                    color = ElsaTiaColors.onSurfaceVariant,
                    fontSize = 16.sp,
                )
                // EPG lines appear only when the current channel has a stream id. A channel with a
                // null streamId, or no channel at all, shows no programme title even if epgState
                // holds one.
                if (state.channel?.streamId != null) {
                    Text(
                        text = epgState.snapshot.title,
                        color = ElsaTiaColors.onSurfaceVariant,
                        fontSize = 14.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // The time range row is left out when it is blank, so no empty line adds extra
                    // spacing.
                    if (epgState.snapshot.timeRange.isNotBlank()) {
                        Text(
                            text = epgState.snapshot.timeRange,
                            color = ElsaTiaColors.onSurfaceVariant,
                            fontSize = 12.sp,
                        )
                    }
                }
                // The error is shown only when it is neither null nor blank. Its width is fixed at
                // 900.dp so long messages wrap inside that width.
                if (!state.error.isNullOrBlank()) {
                    Text(
                        text = state.error,
                        color = Color(0xFFFF9E9E),
                        fontSize = 14.sp,
                        modifier = Modifier.width(900.dp),
                    )
                }
            }
        }

        // The control bar is declared last and aligned to the bottom, so it is drawn above the
        // video.
        Row(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .background(Color.Black.copy(alpha = 0.6f))
                .padding(ElsaTiaLayout.overscanPadding),
            horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.Start),
            verticalAlignment = Alignment.Top,
        ) {
            Button(
                onClick = onBack,
            ) {
                Text(stringResource(R.string.player_back))
            }
            // Back is always enabled. This button and the two after it are disabled while no
            // channel is set, because they act on playback.
            Button(
                onClick = viewModel::togglePlayPause,
                enabled = state.channel != null,
            ) {
                Text(
                    if (state.playback == PlaybackPhase.PLAYING) {
                        stringResource(R.string.player_pause)
                    } else {
                        stringResource(R.string.player_play)
                    },
                )
            }
            Button(
                onClick = viewModel::toggleMute,
                enabled = state.channel != null,
            ) {
                Text(
                    if (state.isMuted) {
                        stringResource(R.string.player_unmute)
                    } else {
                        stringResource(R.string.player_mute)
                    },
                )
            }
            Button(
                onClick = viewModel::retry,
                enabled = state.channel != null,
            ) {
                Text(stringResource(R.string.player_retry))
            }
        }
    }
}

/**
 * Returns a status string for the overlay. A missing channel takes priority over the playback
 * phase. The function is composable because stringResource needs a composition. The when has no
 * else branch, so it must cover every PlaybackPhase value to compile.
 */
@Composable
private fun statusLabel(state: PlayerUiState): String {
    if (state.channel == null) {
        return stringResource(R.string.player_no_channel)
    }
    return when (state.playback) {
        PlaybackPhase.IDLE -> stringResource(R.string.player_state_idle)
        PlaybackPhase.BUFFERING -> stringResource(R.string.player_state_buffering)
        PlaybackPhase.READY -> stringResource(R.string.player_state_ready)
        PlaybackPhase.PLAYING -> stringResource(R.string.player_state_playing)
        PlaybackPhase.PAUSED -> stringResource(R.string.player_state_paused)
        PlaybackPhase.ENDED -> stringResource(R.string.player_state_ended)
        PlaybackPhase.ERROR -> stringResource(R.string.player_state_error)
    }
}

/*
 * Draws the TV settings flow as Compose screens: a main settings list, a subtitle-language picker
 * and a confirmation screen for clearing history. The screens hold no state of their own. They
 * show the values passed in and report each user choice through callbacks, so the caller owns
 * every state change and all navigation between screens. Each screen has a BackHandler that sends
 * the system back key to the same callback as its on-screen back or cancel button. The four rows
 * of the main screen all come from the private SettingRow helper.
 */
package io.elsatia.player.settings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Button
import androidx.tv.material3.Text
import io.elsatia.player.R
import io.elsatia.player.ui.theme.ElsaTiaColors
import io.elsatia.player.ui.theme.ElsaTiaLayout
import io.elsatia.player.ui.theme.ElsaTiaTypeScale

/**
 * Shows the given SettingsUiState without changing it. Each button only calls its matching
 * callback, so the shown values change only when the caller recomposes with a new state.
 */
@Composable
fun SettingsScreen(
    state: SettingsUiState,
    onOpenSubtitleMenu: () -> Unit,
    onOpenClearHistory: () -> Unit,
    onToggleSubtitles: () -> Unit,
    onToggleLanguage: () -> Unit,
    onBack: () -> Unit
) {
    // The back key calls onBack, the same callback as the button at the bottom, so both exits
    // behave the same.
    BackHandler(onBack = onBack)
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ElsaTiaColors.surface)
            .padding(ElsaTiaLayout.overscanPadding),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Text(
            text = stringResource(R.string.settings_title),
            color = ElsaTiaColors.onSurface,
            fontSize = 42.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = stringResource(R.string.settings_subtitle),
            color = ElsaTiaColors.onSurfaceVariant,
            fontSize = 18.sp,
            modifier = Modifier.width(960.dp)
        )

        SettingRow(
            title = stringResource(R.string.settings_subtitles_toggle),
            value = if (state.subtitlesEnabled) {
                stringResource(R.string.settings_state_on)
            } else {
                stringResource(R.string.settings_state_off)
            },
            onAction = onToggleSubtitles,
            actionLabel = stringResource(R.string.settings_change)
        )
        SettingRow(
            title = stringResource(R.string.settings_subtitle_language),
            value = state.subtitleLanguage.uppercase(),
            onAction = onOpenSubtitleMenu,
            actionLabel = stringResource(R.string.settings_open)
        )
        SettingRow(
            title = stringResource(R.string.settings_ui_language),
            value = if (state.uiLanguage == UiLanguage.DE) "DE" else "EN",
            onAction = onToggleLanguage,
            actionLabel = stringResource(R.string.settings_toggle)
        )
        // The value line is a fixed hint string, not state. The button only calls
        // onOpenClearHistory, and nothing is cleared from this screen.
        SettingRow(
            title = stringResource(R.string.settings_clear_history),
            value = stringResource(R.string.settings_clear_history_hint),
            onAction = onOpenClearHistory,
            actionLabel = stringResource(R.string.settings_open)
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            Button(onClick = onBack) { Text(stringResource(R.string.settings_back)) }
        }
    }
}

/**
 * Marks the option equal to currentLanguage. Choosing an option calls onSelectLanguage and does
 * not leave the screen, so the caller decides whether to navigate back.
 */
@Composable
fun SubtitleMenuScreen(
    currentLanguage: String,
    onSelectLanguage: (String) -> Unit,
    onBack: () -> Unit
) {
    BackHandler(onBack = onBack)
    // These lowercase codes are passed to onSelectLanguage exactly as written. The match against
    // currentLanguage is case-sensitive, so a current value of "DE" would mark no row.
    val options = listOf("auto", "de", "en", "tr")
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ElsaTiaColors.surface)
            .padding(ElsaTiaLayout.overscanPadding),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        Text(
            text = stringResource(R.string.subtitle_menu_title),
            color = ElsaTiaColors.onSurface,
            fontSize = 38.sp,
            fontWeight = FontWeight.Bold
        )
        options.forEach { option ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = option.uppercase(),
                    color = if (option == currentLanguage) {
                        ElsaTiaColors.accent
                    } else {
                        ElsaTiaColors.onSurface
                    },
                    fontSize = ElsaTiaTypeScale.body,
                    fontWeight = if (option == currentLanguage) FontWeight.Bold else FontWeight.Normal
                )
                // Each button captures its own option, so the "tr" row always reports "tr",
                // whatever the current language is.
                Button(onClick = { onSelectLanguage(option) }) {
                    Text(stringResource(R.string.subtitle_menu_select))
                }
            }
        }
        Button(onClick = onBack, modifier = Modifier.padding(top = 8.dp)) {
            Text(stringResource(R.string.settings_back))
        }
    }
}

/**
 * Only onConfirm signals that history should be cleared. The back key and the cancel button both
 * call onCancel.
 */
@Composable
fun VerlaufLoeschenScreen(
    onConfirm: () -> Unit,
    onCancel: () -> Unit
) {
    BackHandler(onBack = onCancel)
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ElsaTiaColors.surface)
            .padding(ElsaTiaLayout.overscanPadding),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.clear_history_title),
            color = ElsaTiaColors.onSurface,
            fontSize = 38.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = stringResource(R.string.clear_history_text),
            color = ElsaTiaColors.onSurfaceVariant,
            fontSize = 18.sp,
            modifier = Modifier
                .padding(top = 8.dp)
                .width(900.dp)
        )
        Row(
            modifier = Modifier.padding(top = 20.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Cancel is placed before confirm in the row.
            Button(onClick = onCancel) { Text(stringResource(R.string.exit_abbrechen)) }
            Button(onClick = onConfirm) { Text(stringResource(R.string.clear_history_confirm)) }
        }
    }
}

/**
 * Puts the title and value in a column on the left. SpaceBetween pushes the action button to the
 * right edge, so the buttons line up in every row.
 */
@Composable
private fun SettingRow(
    title: String,
    value: String,
    onAction: () -> Unit,
    actionLabel: String
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
            Text(
                text = title,
                color = ElsaTiaColors.onSurface,
                fontSize = 22.sp,
                fontWeight = FontWeight.SemiBold
            )
            Text(
                text = value,
                color = ElsaTiaColors.onSurfaceVariant,
                fontSize = 16.sp
            )
        }
        // The label comes from the caller, and onAction is called directly with no extra handling.
        Button(onClick = onAction) { Text(actionLabel) }
    }
}

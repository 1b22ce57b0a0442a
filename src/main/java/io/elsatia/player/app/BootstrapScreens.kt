/*
 * Renders the full-screen start-up views of the TV app: a loading message while start checks run,
 * and a result card for each outcome that needs the user's attention. BootstrapResultRoute picks
 * the card from the BootstrapResultScreen value and reads details (device code, import error,
 * block reason, identifier error) from StartUiState through safe casts. A screen paired with a
 * state of another subtype therefore still renders, with fallback text and no code. Every view
 * sits inside BootstrapFrame, which adds the background, overscan padding and a version label. The
 * QR image is built pixel by pixel with ZXing and cached per content and size.
 */
package io.elsatia.player.app

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Button
import androidx.tv.material3.Text
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import io.elsatia.player.BuildConfig
import io.elsatia.player.R
import io.elsatia.player.data.playlist.ImportFehler
import io.elsatia.player.domain.identity.IdentifierError
import io.elsatia.player.domain.license.BlockReason
import io.elsatia.player.start.StartUiState
import io.elsatia.player.ui.theme.ElsaTiaColors
import io.elsatia.player.ui.theme.ElsaTiaLayout
import io.elsatia.player.ui.theme.ElsaTiaTypeScale

/**
 * Ladeanzeige während des Starts; nach einem Playlist-Import mit zusätzlichem Hinweistext.
 */
@Composable
fun BootstrapLoadingScreen(state: StartUiState) {
    // Any state other than Importiert shows the generic checking title with a null body, which
    // CenteredMessage then leaves out.
    BootstrapFrame {
        CenteredMessage(
            title = when (state) {
                StartUiState.Importiert -> stringResource(R.string.start_playlist)
                else -> stringResource(R.string.start_pruefe)
            },
            text = when (state) {
                StartUiState.Importiert -> stringResource(R.string.start_playlist_hinweis)
                else -> null
            },
        )
    }
}

/**
 * The screen value alone selects the card, while state only supplies details. ONBOARDING and
 * LICENSE_INACTIVE always show the QR block, but their device code card appears only when the
 * state is the matching subtype with a non-blank code. CHANNEL_GRID draws just the frame and its
 * version label.
 */
@Composable
fun BootstrapResultRoute(
    screen: BootstrapResultScreen,
    state: StartUiState,
    onRetry: () -> Unit,
) {
    BootstrapFrame {
        when (screen) {
            BootstrapResultScreen.ONBOARDING -> {
                // The safe cast yields null for any other subtype, so code becomes null and
                // ResultCard hides the device code card.
                val keinePlaylist = state as? StartUiState.KeinePlaylist
                ResultCard(
                    title = stringResource(R.string.keine_playlist),
                    text = stringResource(R.string.keine_playlist_text),
                    code = keinePlaylist?.geraetecode,
                    showQr = true,
                    onRetry = onRetry,
                )
            }

            BootstrapResultScreen.LICENSE_INACTIVE -> {
                val gesperrt = state as? StartUiState.Gesperrt
                ResultCard(
                    title = stringResource(R.string.lizenz_fehlt),
                    text = stringResource(R.string.lizenz_fehlt_text),
                    code = gesperrt?.geraetecode,
                    showQr = true,
                    onRetry = onRetry,
                )
            }

            BootstrapResultScreen.SYNC_ERROR -> {
                // The reason is null when the state is not Importfehlschlag, and that case falls
                // back to the generic connection-error title and text.
                val reason = (state as? StartUiState.Importfehlschlag)?.grund
                // The when names every ImportFehler constant plus null and has no else branch.
                // Adding a constant to ImportFehler therefore stops this expression from compiling
                // until a branch is added here.
                val (title, text) = when (reason) {
                    null -> stringResource(R.string.fehler_verbindung) to stringResource(R.string.fehler_verbindung_text)
                    ImportFehler.HTML_STATT_PLAYLIST -> stringResource(R.string.import_html) to stringResource(R.string.import_html_text)
                    ImportFehler.LEER -> stringResource(R.string.import_leer) to stringResource(R.string.import_leer_text)
                    ImportFehler.ANBIETER_NICHT_ERREICHBAR -> stringResource(R.string.import_anbieter) to stringResource(R.string.import_anbieter_text)
                    ImportFehler.ZU_GROSS -> stringResource(R.string.import_zu_gross) to stringResource(R.string.import_zu_gross_text)
                }
                // Import failures never show a device code or the QR block.
                ResultCard(
                    title = title,
                    text = text,
                    code = null,
                    showQr = false,
                    onRetry = onRetry,
                )
            }

            BootstrapResultScreen.DEVICE_ERROR -> {
                // Only the Gesperrt branch yields a code. That code also switches on the QR block
                // below through showQr. Gesperrt always gets the connection-error title, whatever
                // its reason.
                val (title, text, code) = when (state) {
                    is StartUiState.KennungUnbrauchbar -> Triple(
                        stringResource(R.string.fehler_kennung),
                        stringResource(R.string.fehler_kennung_text) + "\n\n" + describeIdentifier(state.fehler),
                        null,
                    )

                    is StartUiState.Gesperrt -> {
                        // Only the body text depends on the block reason. For example,
                        // NOT_ENTITLED shows the missing-license text under the connection-error
                        // title.
                        val reason = when (state.grund) {
                            BlockReason.UNREACHABLE -> stringResource(R.string.fehler_verbindung_text)
                            BlockReason.RATE_LIMITED -> stringResource(R.string.fehler_zu_viele_text)
                            BlockReason.NO_FRESH_CHECK -> stringResource(R.string.fehler_pruefung_text)
                            BlockReason.NOT_ENTITLED -> stringResource(R.string.lizenz_fehlt_text)
                        }
                        Triple(stringResource(R.string.fehler_verbindung), reason, state.geraetecode)
                    }

                    else -> Triple(
                        stringResource(R.string.fehler_verbindung),
                        stringResource(R.string.fehler_verbindung_text),
                        null,
                    )
                }
                // showQr tests only for null, while ResultCard hides the code card for blank codes
                // too. A blank, non-null code therefore shows the QR block without the code card.
                ResultCard(
                    title = title,
                    text = text,
                    code = code,
                    showQr = code != null,
                    onRetry = onRetry,
                )
            }

            BootstrapResultScreen.CHANNEL_GRID -> Unit
        }
    }
}

/**
 * The content fills the box inside the overscan padding, and the version label is placed at the
 * bottom-end corner of the same box.
 */
@Composable
private fun BootstrapFrame(content: @Composable () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(ElsaTiaColors.surface)
            .padding(ElsaTiaLayout.overscanPadding),
    ) {
        content()
        // Declared after content, so in the Box the label is drawn on top of whatever content
        // places in that corner.
        Text(
            text = stringResource(R.string.version_anzeige, BuildConfig.VERSION_NAME),
            modifier = Modifier.align(Alignment.BottomEnd),
            color = ElsaTiaColors.onSurfaceVariant.copy(alpha = 0.5f),
            fontSize = 14.sp,
        )
    }
}

@Composable
private fun CenteredMessage(title: String, text: String?) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = title,
            color = ElsaTiaColors.onSurface,
            fontSize = ElsaTiaTypeScale.subtitle,
            fontWeight = FontWeight.Bold,
        )
        // A null or blank body is skipped, so the title stays alone at the vertical centre.
        if (!text.isNullOrBlank()) {
            Text(
                text = text,
                modifier = Modifier.padding(top = 10.dp).width(820.dp),
                color = ElsaTiaColors.onSurfaceVariant,
                fontSize = ElsaTiaTypeScale.body,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * The card stacks title, body, optional code card, optional QR block and the retry button, centred
 * both ways on the full screen. The code and QR flags are independent, so any combination can
 * appear.
 */
@Composable
private fun ResultCard(
    title: String,
    text: String,
    code: String?,
    showQr: Boolean,
    onRetry: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = title,
            color = ElsaTiaColors.onSurface,
            fontSize = ElsaTiaTypeScale.title,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
        Text(
            text = text,
            modifier = Modifier.padding(top = 12.dp).width(980.dp),
            color = ElsaTiaColors.onSurfaceVariant,
            fontSize = ElsaTiaTypeScale.body,
            textAlign = TextAlign.Center,
        )
        // This is checked separately from showQr, so a missing code never hides the QR block.
        if (!code.isNullOrBlank()) {
            DeviceCodeCard(code)
        }
        if (showQr) {
            QrHintBlock()
        }
        // The button only forwards to the caller's onRetry, and this file keeps no state of its
        // own for retries.
        Button(onClick = onRetry, modifier = Modifier.padding(top = 28.dp)) {
            Text(stringResource(R.string.erneut_versuchen))
        }
    }
}

/**
 * Shows a label, the code in a monospaced accent font inside a rounded, bordered box, and a hint
 * line capped at 860 dp wide.
 */
@Composable
private fun DeviceCodeCard(code: String) {
    Column(
        modifier = Modifier.padding(top = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.code_titel),
            color = ElsaTiaColors.onSurfaceVariant,
            fontSize = 16.sp,
            letterSpacing = 2.sp,
        )
        Box(
            modifier = Modifier
                .padding(top = 8.dp)
                .background(ElsaTiaColors.card, RoundedCornerShape(12.dp))
                .border(2.dp, ElsaTiaColors.accent.copy(alpha = 0.45f), RoundedCornerShape(12.dp))
                .padding(horizontal = 28.dp, vertical = 14.dp),
        ) {
            Text(
                text = code,
                color = ElsaTiaColors.accent,
                fontSize = 34.sp,
                fontFamily = FontFamily.Monospace,
                letterSpacing = 2.sp,
            )
        }
        Text(
            text = stringResource(R.string.code_hinweis),
            modifier = Modifier.padding(top = 10.dp).width(860.dp),
            color = ElsaTiaColors.onSurfaceVariant,
            fontSize = 16.sp,
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
private fun QrHintBlock() {
    Row(
        modifier = Modifier.padding(top = 24.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The bitmap is 220 px square but is shown in a 126 dp box with 8 dp padding on every
        // side. The image is therefore scaled to the remaining 110 dp square on a white
        // background.
        QrCodeImage(
            value = "https://iptv-setup.example",
            sizePx = 220,
            modifier = Modifier
                .size(126.dp)
                .background(Color.White, RoundedCornerShape(8.dp))
                .padding(8.dp),
        )
        Text(
            text = stringResource(R.string.qr_hinweis),
            modifier = Modifier.width(420.dp),
            color = ElsaTiaColors.onSurfaceVariant,
            fontSize = 16.sp,
        )
    }
}

/**
 * Erzeugt das QR-Bild nur neu, wenn sich Inhalt oder Größe ändern.
 */
@Composable
private fun QrCodeImage(value: String, sizePx: Int, modifier: Modifier = Modifier) {
    // Keyed on both arguments, so recomposition reuses the bitmap as long as the value and size
    // are unchanged. Because QrHintBlock passes fixed arguments, the bitmap is built once while
    // this composable stays in the composition.
    val bitmap = remember(value, sizePx) { createQrBitmap(value, sizePx) }
    Image(
        bitmap = bitmap.asImageBitmap(),
        contentDescription = null,
        modifier = modifier,
    )
}

/**
 * Encodes the value into a square ZXing bit matrix of the requested size. A same-sized ARGB_8888
 * bitmap is then filled one pixel at a time, which for 220 px means 220 × 220 = 48,400 setPixel
 * calls.
 */
private fun createQrBitmap(value: String, sizePx: Int): Bitmap {
    val matrix = QRCodeWriter().encode(value, BarcodeFormat.QR_CODE, sizePx, sizePx)
    return Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888).also { bitmap ->
        for (x in 0 until sizePx) {
            for (y in 0 until sizePx) {
                // A set matrix bit becomes a black pixel and a clear bit becomes white, so the
                // code prints dark on light. The loops run over sizePx and not over the matrix's
                // own width and height.
                bitmap.setPixel(x, y, if (matrix[x, y]) android.graphics.Color.BLACK else android.graphics.Color.WHITE)
            }
        }
    }
}

/**
 * Returns a fixed German sentence for each IdentifierError subtype. BootstrapResultRoute appends
 * it after a blank line to the identifier error text. Only Malformed adds data, its laenge value,
 * and the when lists every subtype without an else.
 */
private fun describeIdentifier(fehler: IdentifierError): String = when (fehler) {
    is IdentifierError.Missing -> "Das Geraet liefert keine Kennung."
    is IdentifierError.KnownBadValue -> "Das Geraet liefert eine bekannte Fehlkennung."
    is IdentifierError.Malformed -> "Unerwartetes Kennungsformat (Laenge ${fehler.laenge})."
}

/*
 * Renders the start screen by turning each StartUiState variant into one layout. Loading, playlist
 * import and an unusable identifier go to the generic Meldung, while Bereit, KeinePlaylist,
 * Gesperrt and Importfehlschlag each get their own composable. KeinePlaylist, Importfehler and
 * Gesperrt share one layout: a bold title, a centred body text 720dp wide, and a retry button
 * wired to the caller's single onErneutVersuchen callback. Bereit, KeinePlaylist and Gesperrt show
 * the device-code block only when the state carries a non-null geraetecode. Everything is derived
 * from the parameters on each composition, and the version label is drawn on top of whichever
 * branch is active.
 */
package io.elsatia.player.start

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Button
import androidx.tv.material3.Text
import io.elsatia.player.BuildConfig
import io.elsatia.player.R
import io.elsatia.player.data.playlist.ImportFehler
import io.elsatia.player.domain.identity.IdentifierError
import io.elsatia.player.domain.license.BlockReason
import io.elsatia.player.domain.license.LicenseType
import io.elsatia.player.ui.theme.ElsaTiaColors
import io.elsatia.player.ui.theme.ElsaTiaLayout
import io.elsatia.player.ui.theme.ElsaTiaTypeScale

/**
 * Start-Screen — rendert den [StartUiState]-Zustand.
 *
 * In [StartUiState.Gesperrt] zeigt der Screen den Grund plus — falls
 * vorhanden — den **Geräte-Code**.
 *
 * Rein darstellend: keine Logik, nur Muster → Anzeige. Der
 * Geräte-Code-Block wird **nur** gezeigt, wenn der Zustand einen Code
 * liefert.
 */
@Composable
fun StartScreen(
    state: StartUiState,
    onErneutVersuchen: () -> Unit,
) {
    // Background comes before padding, so the surface colour covers the whole screen while the
    // overscan inset keeps both the centred content and the bottom-end version label away from the
    // screen edges.
    Box(
        modifier =
            Modifier
                .fillMaxSize()
                .background(ElsaTiaColors.surface)
                .padding(ElsaTiaLayout.overscanPadding),
        contentAlignment = Alignment.Center,
    ) {
        // Exactly one branch renders per state. Laedt passes weitereZeile = null, so Meldung shows
        // only the title. KennungUnbrauchbar joins the localized text and the German description
        // from beschreibe with a blank line in between.
        when (state) {
            is StartUiState.Laedt -> Meldung(stringResource(R.string.start_pruefe), weitereZeile = null)
            is StartUiState.Importiert -> Meldung(
                stringResource(R.string.start_playlist),
                stringResource(R.string.start_playlist_hinweis),
            )
            is StartUiState.Bereit -> Bereit(state)
            is StartUiState.KeinePlaylist -> KeinePlaylist(state, onErneutVersuchen)
            is StartUiState.Gesperrt -> Gesperrt(state, onErneutVersuchen)
            is StartUiState.Importfehlschlag -> Importfehler(state, onErneutVersuchen)
            is StartUiState.KennungUnbrauchbar -> Meldung(
                stringResource(R.string.fehler_kennung),
                stringResource(R.string.fehler_kennung_text) + "\n\n" + state.fehler.beschreibe(),
            )
        }
        // App-Version dezent unten rechts.
        Text(
            text = stringResource(R.string.version_anzeige, BuildConfig.VERSION_NAME),
            modifier = Modifier.align(Alignment.BottomEnd),
            color = ElsaTiaColors.onSurfaceVariant.copy(alpha = 0.5f),
            fontSize = 14.sp,
        )
    }
}

/**
 * Bereit-Anzeige: Lizenz-Bestätigung + Anzahl gefundener Einträge. Unterscheidet
 * den `Trial`-Pfad vom `Active`-Zustand.
 */
@Composable
private fun Bereit(bereit: StartUiState.Bereit) {
    // Only LicenseType.TRIAL selects the trial subtitle; every other license type falls into the
    // active wording.
    val trial = bereit.status.type == LicenseType.TRIAL
    val untertitel = if (trial) {
        stringResource(R.string.lizenz_trial)
    } else {
        stringResource(R.string.lizenz_aktiv)
    }

    // Begrüßung + Eintragszahl; falls vorhanden der Geräte-Code (wie in Gesperrt).
    // Ist `geraetecode` null, entfällt der Block.
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        // The subtitle uses the accent colour at title size, which sets this success state apart
        // from the onSurface headings used in the blocked and failure layouts.
        Text(
            text = untertitel,
            color = ElsaTiaColors.accent,
            fontSize = ElsaTiaTypeScale.title,
            fontWeight = FontWeight.Bold,
        )
        // The entry count is passed as a format argument into the bereit_eintraege resource, so
        // the string must contain a matching placeholder.
        Text(
            text = stringResource(R.string.bereit_eintraege, bereit.anzahlEintraege),
            modifier = Modifier.padding(top = 8.dp),
            color = ElsaTiaColors.onSurfaceVariant,
            fontSize = ElsaTiaTypeScale.body,
        )
        // Unlike Gesperrt, the code appears here without the code_hinweis explanation; a null code
        // leaves the column with just the two texts.
        bereit.geraetecode?.let { code ->
            GeraeteCode(code, modifier = Modifier.padding(top = 32.dp))
        }
    }
}

/**
 * Kein-Katalog-Anzeige.
 *
 * Spiegelt die [Gesperrt]-Anatomie: nennt den Grund, zeigt falls vorhanden
 * den Geräte-Code und den „Erneut versuchen"-Button, der
 * [onErneutVersuchen] auslöst.
 */
@Composable
private fun KeinePlaylist(
    keinePlaylist: StartUiState.KeinePlaylist,
    onErneutVersuchen: () -> Unit,
) {
    // Arrangement.Center has no visible effect unless the column gets more height than its
    // content, because the outer Box already centres it.
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Text(
            text = stringResource(R.string.keine_playlist),
            color = ElsaTiaColors.onSurface,
            fontSize = ElsaTiaTypeScale.title,
            fontWeight = FontWeight.Bold,
        )
        // The fixed 720dp width makes long explanations wrap into a centred block instead of
        // stretching across the TV screen.
        Text(
            text = stringResource(R.string.keine_playlist_text),
            modifier = Modifier.padding(top = 12.dp).width(720.dp),
            color = ElsaTiaColors.onSurfaceVariant,
            fontSize = ElsaTiaTypeScale.body,
            textAlign = TextAlign.Center,
        )
        // When present, the code block sits between the explanation and the button, separated by
        // 32dp.
        keinePlaylist.geraetecode?.let { code ->
            GeraeteCode(code, modifier = Modifier.padding(top = 32.dp))
        }
        // The button only invokes the callback; leaving this state depends entirely on the caller
        // producing a new StartUiState.
        Button(
            onClick = onErneutVersuchen,
            modifier = Modifier.padding(top = 32.dp),
        ) {
            Text(stringResource(R.string.erneut_versuchen))
        }
    }
}

/**
 * Import-gescheitert-Anzeige: das Auslesen der Playlist ist fehlgeschlagen.
 *
 * Überschrift + nutzersichtbarer Grund und ein „Erneut versuchen"-Button.
 * Die Texte kommen **vollständig aus dem [ImportFehler]-Muster**.
 */
@Composable
private fun Importfehler(
    importfehlschlag: StartUiState.Importfehlschlag,
    onErneutVersuchen: () -> Unit,
) {
    // Title and body are chosen as a pair and destructured. Because the when is used as an
    // expression with no else, each ImportFehler value needs its own pair of string resources
    // here.
    val (titel, text) = when (importfehlschlag.grund) {
        ImportFehler.HTML_STATT_PLAYLIST -> stringResource(R.string.import_html) to stringResource(R.string.import_html_text)
        ImportFehler.LEER -> stringResource(R.string.import_leer) to stringResource(R.string.import_leer_text)
        ImportFehler.ANBIETER_NICHT_ERREICHBAR -> stringResource(R.string.import_anbieter) to stringResource(R.string.import_anbieter_text)
        ImportFehler.ZU_GROSS -> stringResource(R.string.import_zu_gross) to stringResource(R.string.import_zu_gross_text)
    }
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Text(
            text = titel,
            color = ElsaTiaColors.onSurface,
            fontSize = ElsaTiaTypeScale.title,
            fontWeight = FontWeight.Bold,
        )
        Text(
            text = text,
            modifier = Modifier.padding(top = 12.dp).width(720.dp),
            color = ElsaTiaColors.onSurfaceVariant,
            fontSize = ElsaTiaTypeScale.body,
            textAlign = TextAlign.Center,
        )
        // The retry button has the same placement and callback as in the other failure layouts, so
        // focus and the action behave the same on every error screen.
        Button(
            onClick = onErneutVersuchen,
            modifier = Modifier.padding(top = 32.dp),
        ) {
            Text(stringResource(R.string.erneut_versuchen))
        }
    }
}

/**
 * Shows a blocked license. The BlockReason selects the title and body, the device code and its
 * hint appear when present, and a retry button calls back to the caller.
 */
@Composable
private fun Gesperrt(
    gesperrt: StartUiState.Gesperrt,
    onErneutVersuchen: () -> Unit,
) {
    // As in Importfehler, this expression has no else, so every BlockReason value must be listed;
    // each one maps to a localized title/text pair.
    val (titel, text) = when (gesperrt.grund) {
        BlockReason.NOT_ENTITLED -> stringResource(R.string.lizenz_fehlt) to stringResource(R.string.lizenz_fehlt_text)
        BlockReason.UNREACHABLE -> stringResource(R.string.fehler_verbindung) to stringResource(R.string.fehler_verbindung_text)
        BlockReason.RATE_LIMITED -> stringResource(R.string.fehler_zu_viele) to stringResource(R.string.fehler_zu_viele_text)
        BlockReason.NO_FRESH_CHECK -> stringResource(R.string.fehler_pruefung) to stringResource(R.string.fehler_pruefung_text)
    }

    // Der Geräte-Code samt Hinweis wird nur gezeigt, wenn der Zustand einen
    // Code liefert.
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Text(
            text = titel,
            color = ElsaTiaColors.onSurface,
            fontSize = ElsaTiaTypeScale.title,
            fontWeight = FontWeight.Bold,
        )
        Text(
            text = text,
            modifier = Modifier.padding(top = 12.dp).width(720.dp),
            color = ElsaTiaColors.onSurfaceVariant,
            fontSize = ElsaTiaTypeScale.body,
            textAlign = TextAlign.Center,
        )
        // Both the code and the code_hinweis text sit inside the let, so the hint never shows
        // without a code. The hint is narrower (640dp) and smaller (16sp) than the main body text.
        gesperrt.geraetecode?.let { code ->
            GeraeteCode(code, modifier = Modifier.padding(top = 32.dp))
            Text(
                text = stringResource(R.string.code_hinweis),
                modifier = Modifier.padding(top = 12.dp).width(640.dp),
                color = ElsaTiaColors.onSurfaceVariant,
                fontSize = 16.sp,
                textAlign = TextAlign.Center,
            )
        }
        Button(
            onClick = onErneutVersuchen,
            modifier = Modifier.padding(top = 32.dp),
        ) {
            Text(stringResource(R.string.erneut_versuchen))
        }
    }
}

/**
 * Der Geräte-Code als prominentes, gut lesbares Token — hervorgehoben im
 * Akzent, in Monospace, weit gesperrt, damit er sich absetzt.
 */
@Composable
private fun GeraeteCode(code: String, modifier: Modifier = Modifier) {
    // The caller's modifier goes on the outer column, so the 32dp top padding passed by every
    // caller spaces out the whole block, label included.
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The small label with wide letter spacing heads the code box, in the same muted colour as
        // the body texts.
        Text(
            text = stringResource(R.string.code_titel),
            color = ElsaTiaColors.onSurfaceVariant,
            fontSize = 14.sp,
            letterSpacing = 2.sp,
        )
        // Modifier order matters here. The first padding adds 8dp outside the card, background and
        // border share the same 12dp rounded shape so they line up, and the last padding leaves
        // 32dp by 16dp between the border and the code text.
        Box(
            modifier =
                Modifier
                    .padding(top = 8.dp)
                    .background(ElsaTiaColors.card, RoundedCornerShape(12.dp))
                    .border(2.dp, ElsaTiaColors.accent.copy(alpha = 0.4f), RoundedCornerShape(12.dp))
                    .padding(horizontal = 32.dp, vertical = 16.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // Monospace with extra letter spacing gives every character the same width, so a code
            // read out or typed in by hand is easier to tell apart.
            Text(
                text = code,
                color = ElsaTiaColors.accent,
                fontSize = 36.sp,
                fontFamily = FontFamily.Monospace,
                letterSpacing = 2.sp,
            )
        }
    }
}

/** Neutrale Meldung mit optionaler zweiter Zeile. */
@Composable
private fun Meldung(titel: String, weitereZeile: String?) {
    // Top arrangement inside the centred Box keeps the title and the optional line together as one
    // block.
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        // The title uses the subtitle size, smaller than the title size of the dedicated layouts,
        // which fits neutral progress or notice messages.
        Text(
            text = titel,
            color = ElsaTiaColors.onSurface,
            fontSize = ElsaTiaTypeScale.subtitle,
            fontWeight = FontWeight.Bold,
        )
        // A null second line drops the Text and its 12dp top gap entirely, leaving only the title
        // centred in the Box.
        if (weitereZeile != null) {
            Text(
                text = weitereZeile,
                modifier = Modifier.padding(top = 12.dp).width(720.dp),
                color = ElsaTiaColors.onSurfaceVariant,
                fontSize = 18.sp,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/** Eine kurze, deutsche Beschreibung des Kennungsfehlers. */
private fun IdentifierError.beschreibe(): String =
    when (this) {
        is IdentifierError.Missing -> "Das Gerät liefert keine Kennung."
        is IdentifierError.KnownBadValue -> "Das Gerät liefert eine bekannte Fehlkennung."
        is IdentifierError.Malformed -> "Unerwartetes Kennungsformat (Länge $laenge)."
    }

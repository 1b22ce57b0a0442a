/*
 * Drives the app's startup: it reads and validates the device identifier, registers the device,
 * checks the license status, and then either shows a blocked state or syncs the playlist. Each run
 * is a coroutine in viewModelScope held in lauf, and starting again cancels the previous run.
 * Every outcome is published through one state flow. Only the first start is automatic; later runs
 * come from erneutVersuchen or from the backoff retry inside a blocked run.
 */
package io.elsatia.player.start

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.elsatia.player.data.api.ElsaTiaApi
import io.elsatia.player.data.playlist.PlaylistRepository
import io.elsatia.player.data.playlist.SyncResult
import io.elsatia.player.domain.identity.IdentifierError
import io.elsatia.player.domain.identity.NativeIdentifierProvider
import io.elsatia.player.domain.identity.validateAndroidIdentifier
import io.elsatia.player.domain.license.BlockReason
import io.elsatia.player.domain.license.LicenseCheckResult
import io.elsatia.player.domain.license.LicenseStatus
import io.elsatia.player.domain.license.PlaybackDecision
import io.elsatia.player.domain.license.decidePlayback
import io.elsatia.player.domain.license.retryDelayMs
import io.elsatia.player.domain.license.shouldRetry
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Start-/Bootstrap-Flow:
 *  1. nativen Identifier lesen und pruefen,
 *  2. Geraet registrieren (liefert deviceCode),
 *  3. Lizenzstatus abfragen,
 *  4. decidePlayback; bei Block → Block-Zustand, ggf. backoff+retry,
 *  5. bei Freigabe: Playlist laden → Erfolg/kein Inhalt/Fehler.
 */
class StartViewModel @Inject constructor(
    private val identifierProvider: NativeIdentifierProvider,
    private val api: ElsaTiaApi,
    private val playlistRepository: PlaylistRepository,
) : ViewModel() {

    /**
     * The UI observes this state. It begins in Laedt, and each run resets it to Laedt.
     */
    private val _state = MutableStateFlow<StartUiState>(StartUiState.Laedt)
    val state: StateFlow<StartUiState> = _state.asStateFlow()

    /** Zaehlt aufeinanderfolgende Wiederholversuche (nur wenn shouldRetry zutrifft). */
    private var fehlversuche = 0

    /** Laufender Bootstrap-Job; wird beim (Neu-)Start abgebrochen. */
    private var lauf: Job? = null

    /** Idempotenz-Tor: der Start-Flow startet nur einmal von selbst; weitere Pruefungen
     *  laufen ueber [erneutVersuchen]. */
    private var gestartet = false

    /** Startet den Flow genau einmal (siehe [gestartet]). */
    fun startenWennNoetig() {
        // Later calls return here, so a repeated call cannot restart a run that is already in
        // progress.
        if (gestartet) return
        starten()
    }

    fun starten() {
        gestartet = true
        // This cancels any earlier run so that two runs never write to the state at once.
        lauf?.cancel()
        lauf = viewModelScope.launch {
            _state.value = StartUiState.Laedt

            // If the identifier is invalid, the run ends with KennungUnbrauchbar and nothing is
            // sent to the api.
            val identifier = try {
                validateAndroidIdentifier(identifierProvider.rawIdentifier())
            } catch (e: IdentifierError) {
                _state.value = StartUiState.KennungUnbrauchbar(e)
                return@launch
            }

            // Registrierung; die App-Version wird mitgemeldet.
            val registration = api.registerDevice(identifier, "1.0.0")
            // If the registration result is null, deviceCode stays null, and the run still goes on
            // to the license check.
            val deviceCode = registration?.deviceCode

            // Lizenzstatus + Playback-Entscheidung.
            val result = api.licenseStatus(identifier)
            val now = System.currentTimeMillis()
            // lastSuccessMs is only set when this check succeeded; no success from an earlier run
            // is passed to decidePlayback.
            val lastSuccessMs = if (result is LicenseCheckResult.Success) now else null
            val decision = decidePlayback(result, lastSuccessMs, now)

            when (decision) {
                is PlaybackDecision.Blocked -> {
                    _state.value = StartUiState.Gesperrt(decision.reason, deviceCode)
                    // The Gesperrt state is shown first, so the UI shows the block while the
                    // backoff delay runs.
                    if (shouldRetry(result)) {
                        fehlversuche += 1
                        val rateLimited = result is LicenseCheckResult.RateLimited
                        // The counter rises across retries, so the first retry passes 1 and the
                        // second passes 2, unless a success or erneutVersuchen resets it.
                        val delayMs = retryDelayMs(fehlversuche, rateLimited)
                        delay(delayMs) // backoff, nie tight-loop
                        // This launches a fresh run and cancels the current coroutine through
                        // lauf, so the retry replaces this run instead of nesting.
                        starten()
                    } else {
                        fehlversuche = 0
                    }
                }
                is PlaybackDecision.Allowed -> {
                    fehlversuche = 0
                    holePlaylist(identifier, deviceCode, decision.status)
                }
            }
        }
    }

    /** Explizit vom Benutzer/Retry ausgeloest (neuer bewusster Versuch, nicht tight-loop). */
    fun erneutVersuchen() {
        // The counter is reset so that a manual retry starts from the first backoff step.
        fehlversuche = 0
        starten()
    }

    /**
     * Laedt und importiert die Playlist und bildet das Ergebnis auf den Startzustand ab.
     */
    private suspend fun holePlaylist(kennung: String, code: String?, status: LicenseStatus) {
        // The state is set before the sync so the UI shows the import phase while it runs.
        _state.value = StartUiState.Importiert
        when (val ergebnis = playlistRepository.synchronisiere(kennung, "1.0.0")) {
            is SyncResult.Importiert -> _state.value = StartUiState.Bereit(code, status, ergebnis.anzahl)
            is SyncResult.BereitsAktuell -> _state.value = StartUiState.Bereit(code, status, ergebnis.anzahl)
            SyncResult.KeinePlaylist -> _state.value = StartUiState.KeinePlaylist(code)
            is SyncResult.ImportFehlgeschlagen -> _state.value = StartUiState.Importfehlschlag(ergebnis.grund)
            // Blocks reported by the sync reuse Gesperrt with a matching BlockReason, keeping
            // deviceCode for display.
            SyncResult.RateLimited -> _state.value = StartUiState.Gesperrt(BlockReason.RATE_LIMITED, code)
            SyncResult.LicenseInactive -> _state.value = StartUiState.Gesperrt(BlockReason.NOT_ENTITLED, code)
            SyncResult.Unreachable -> _state.value = StartUiState.Gesperrt(BlockReason.UNREACHABLE, code)
        }
    }
}

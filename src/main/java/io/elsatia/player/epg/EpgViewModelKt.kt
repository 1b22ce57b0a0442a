/*
 * Maps each XtreamEpgFetchResult case to an EpgSnapshot for the UI. An Ok result is built into a
 * schedule against the given time, and when the builder returns null it becomes a
 * no-current-programme status. Every other case becomes a German status message, and the HTTP
 * error message includes the status code.
 */
@file:JvmName("EpgViewModelKt")

package io.elsatia.player.epg

import io.elsatia.player.data.api.XtreamEpgFetchResult
import io.elsatia.player.domain.epg.EpgSnapshot
import io.elsatia.player.domain.epg.buildXtreamEpgSnapshot
import io.elsatia.player.domain.epg.epgStatusSnapshot

/** Reine Abbildung fetch-result → UI-Snapshot (host-testbar). */
fun resolveXtreamEpgResult(result: XtreamEpgFetchResult, nowMs: Long): EpgSnapshot =
    when (result) {
        is XtreamEpgFetchResult.Ok -> buildXtreamEpgSnapshot(result.entries, nowMs)
            ?: epgStatusSnapshot("Kein aktuelles Programm im EPG.")
        // Reached from loadFor only when the full-EPG fallback also returned NoData.
        XtreamEpgFetchResult.NoData ->
            epgStatusSnapshot("EPG enthält keine Einträge.")
        is XtreamEpgFetchResult.HttpError ->
            epgStatusSnapshot("EPG-Abruf fehlgeschlagen (HTTP ${result.statusCode}).")
        XtreamEpgFetchResult.NotJson ->
            epgStatusSnapshot("EPG-Antwort unverständlich.")
        XtreamEpgFetchResult.Timeout ->
            epgStatusSnapshot("EPG-Zeitüberschreitung beim Anbieter.")
        XtreamEpgFetchResult.NetworkError ->
            epgStatusSnapshot("EPG-Anbieter derzeit nicht erreichbar.")
    }

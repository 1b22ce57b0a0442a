/*
 * Synchronises this device's playlist. It asks the server API for the playlists, takes the first
 * one and records its connection. It then imports the playlist through the M3U or Xtream importer,
 * unless the active generation already has the same playlist id and version. Import results are
 * mapped onto SyncResult, with each import failure reduced to an ImportFehler code.
 */
package io.elsatia.player.data.playlist

import io.elsatia.player.data.api.ElsaTiaApi
import io.elsatia.player.data.api.TvPlaylist
import io.elsatia.player.data.api.TvPlaylistResult
import io.elsatia.player.data.db.ElsaTiaDatabase
import io.elsatia.player.domain.playlist.PlaylistConnection
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Koppelt Server-Zugriff und Import.
 */
@Singleton
class PlaylistRepository @Inject constructor(
    private val api: ElsaTiaApi,
    private val db: ElsaTiaDatabase,
    private val m3uImporter: PlaylistImporter,
    private val xtreamImporter: XtreamImporter,
) {
    /**
     * Die Verbindung der zuletzt vom Server gelieferten Playlist. `null`, solange
     * keine Synchronisierung eine Playlist geliefert hat.
     */
    @Volatile
    var aktuelleVerbindung: PlaylistConnection? = null
        /**
         * Only synchronisiere writes this; Volatile makes a new value visible to other threads
         * that read it.
         */
        private set

    /**
     * Holt die Playlist dieses Geraets und importiert sie, sobald sich etwas
     * geaendert hat.
     */
    suspend fun synchronisiere(normalizedIdentifier: String, appVersion: String): SyncResult {
        return when (val result = api.tvPlaylist(normalizedIdentifier, appVersion)) {
            TvPlaylistResult.Unreachable -> SyncResult.Unreachable
            TvPlaylistResult.LicenseInactive -> SyncResult.LicenseInactive
            TvPlaylistResult.RateLimited -> SyncResult.RateLimited
            is TvPlaylistResult.Success -> {
                // Only the first playlist is used; an empty list returns KeinePlaylist and leaves
                // the stored connection unchanged.
                val playlist = result.playlists.firstOrNull() ?: return SyncResult.KeinePlaylist
                // This is set before the up-to-date check, so it is updated even when no import
                // follows or the import fails.
                aktuelleVerbindung = playlist.connection

                val aktuelle = db.generationDao().aktive()
                // A changed id or version triggers a full reimport, and with no active generation
                // the import always runs.
                if (aktuelle != null && aktuelle.playlistId == playlist.id && aktuelle.playlistVersion == playlist.version) {
                    // Schon importiert.
                    SyncResult.BereitsAktuell(aktuelle.entryCount)
                } else {
                    importiere(playlist)
                }
            }
        }
    }

    private suspend fun importiere(playlist: TvPlaylist): SyncResult {
        val result = when (val connection = playlist.connection) {
            is PlaylistConnection.M3u -> m3uImporter.importiereM3u(
                playlistId = playlist.id,
                playlistVersion = playlist.version,
                connection = connection,
            )
            is PlaylistConnection.Xtream -> xtreamImporter.importiere(
                playlistId = playlist.id,
                playlistVersion = playlist.version,
                connection = connection,
            )
        }
        // This when is exhaustive over the sealed ImportResult, so any new result variant must be
        // mapped here; the reason text of LimitUeberschritten is dropped.
        return when (result) {
            is ImportResult.Success -> SyncResult.Importiert(result.entryCount)
            ImportResult.HtmlStattPlaylist -> SyncResult.ImportFehlgeschlagen(ImportFehler.HTML_STATT_PLAYLIST)
            ImportResult.Leer -> SyncResult.ImportFehlgeschlagen(ImportFehler.LEER)
            ImportResult.Unreachable -> SyncResult.ImportFehlgeschlagen(ImportFehler.ANBIETER_NICHT_ERREICHBAR)
            is ImportResult.LimitUeberschritten -> SyncResult.ImportFehlgeschlagen(ImportFehler.ZU_GROSS)
        }
    }

    /** Wie viele Eintraege die aktive Generation hat. */
    suspend fun anzahlEintraege(): Int = db.generationDao().aktive()?.entryCount ?: 0
}

/*
 * Builds PlaylistRepository objects from four providers: the API, the database, the M3U importer
 * and the Xtream importer. create() is the only way to get a factory because the constructor is
 * private. Each get() reads one value from every provider and passes them to newInstance, which
 * calls the repository constructor.
 */
package io.elsatia.player.data.playlist;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.elsatia.player.data.api.ElsaTiaApi;
import io.elsatia.player.data.db.ElsaTiaDatabase;

public final class PlaylistRepository_Factory implements Factory<PlaylistRepository> {
  private final Provider<ElsaTiaApi> apiProvider;

  private final Provider<ElsaTiaDatabase> dbProvider;

  private final Provider<PlaylistImporter> m3uImporterProvider;

  private final Provider<XtreamImporter> xtreamImporterProvider;

  private PlaylistRepository_Factory(Provider<ElsaTiaApi> apiProvider,
      Provider<ElsaTiaDatabase> dbProvider, Provider<PlaylistImporter> m3uImporterProvider,
      Provider<XtreamImporter> xtreamImporterProvider) {
    this.apiProvider = apiProvider;
    this.dbProvider = dbProvider;
    this.m3uImporterProvider = m3uImporterProvider;
    this.xtreamImporterProvider = xtreamImporterProvider;
  }

  @Override
  public PlaylistRepository get() {
    // Providers are read in constructor-argument order. Whether a provider returns a shared or a
    // fresh object is up to that provider, not this factory.
    return newInstance(apiProvider.get(), dbProvider.get(), m3uImporterProvider.get(), xtreamImporterProvider.get());
  }

  public static PlaylistRepository_Factory create(Provider<ElsaTiaApi> apiProvider,
      Provider<ElsaTiaDatabase> dbProvider, Provider<PlaylistImporter> m3uImporterProvider,
      Provider<XtreamImporter> xtreamImporterProvider) {
    return new PlaylistRepository_Factory(apiProvider, dbProvider, m3uImporterProvider, xtreamImporterProvider);
  }

  /**
   * Static, so a caller that already holds all four dependencies can build a repository without
   * going through providers.
   */
  public static PlaylistRepository newInstance(ElsaTiaApi api, ElsaTiaDatabase db,
      PlaylistImporter m3uImporter, XtreamImporter xtreamImporter) {
    return new PlaylistRepository(api, db, m3uImporter, xtreamImporter);
  }
}

/*
 * Produces the PlaylistImporter bound under provideM3uImporter by passing an ElsaTiaDatabase and
 * an OkHttpClient to that method on the DataModule.INSTANCE object. get reads the database
 * provider before the client provider on each call. The static method lets callers that hold both
 * values skip the providers.
 */
package io.elsatia.player.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.elsatia.player.data.db.ElsaTiaDatabase;
import io.elsatia.player.data.playlist.PlaylistImporter;

import okhttp3.OkHttpClient;

public final class DataModule_ProvideM3uImporterFactory implements Factory<PlaylistImporter> {
  private final Provider<ElsaTiaDatabase> dbProvider;

  private final Provider<OkHttpClient> clientProvider;

  private DataModule_ProvideM3uImporterFactory(Provider<ElsaTiaDatabase> dbProvider,
      Provider<OkHttpClient> clientProvider) {
    this.dbProvider = dbProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public PlaylistImporter get() {
    return provideM3uImporter(dbProvider.get(), clientProvider.get());
  }

  public static DataModule_ProvideM3uImporterFactory create(Provider<ElsaTiaDatabase> dbProvider,
      Provider<OkHttpClient> clientProvider) {
    return new DataModule_ProvideM3uImporterFactory(dbProvider, clientProvider);
  }

  public static PlaylistImporter provideM3uImporter(ElsaTiaDatabase db, OkHttpClient client) {
    // checkNotNullFromProvides turns a null importer from the module into a NullPointerException
    // at injection time.
    return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.provideM3uImporter(db, client));
  }
}

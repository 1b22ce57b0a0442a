/*
 * Produces XtreamImporter by passing an ElsaTiaDatabase and an OkHttpClient, both fetched from
 * providers on every get, to provideXtreamImporter on the DataModule.INSTANCE object. create keeps
 * the providers in database-then-client order, matching the module method's parameters, and
 * nothing is cached between calls.
 */
package io.elsatia.player.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.elsatia.player.data.db.ElsaTiaDatabase;
import io.elsatia.player.data.playlist.XtreamImporter;

import okhttp3.OkHttpClient;

public final class DataModule_ProvideXtreamImporterFactory implements Factory<XtreamImporter> {
  private final Provider<ElsaTiaDatabase> dbProvider;

  private final Provider<OkHttpClient> clientProvider;

  private DataModule_ProvideXtreamImporterFactory(Provider<ElsaTiaDatabase> dbProvider,
      Provider<OkHttpClient> clientProvider) {
    this.dbProvider = dbProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public XtreamImporter get() {
    return provideXtreamImporter(dbProvider.get(), clientProvider.get());
  }

  public static DataModule_ProvideXtreamImporterFactory create(Provider<ElsaTiaDatabase> dbProvider,
      Provider<OkHttpClient> clientProvider) {
    return new DataModule_ProvideXtreamImporterFactory(dbProvider, clientProvider);
  }

  public static XtreamImporter provideXtreamImporter(ElsaTiaDatabase db, OkHttpClient client) {
    // If the module method returns null, checkNotNullFromProvides throws NullPointerException, so
    // no null XtreamImporter reaches an injection site.
    return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.provideXtreamImporter(db, client));
  }
}

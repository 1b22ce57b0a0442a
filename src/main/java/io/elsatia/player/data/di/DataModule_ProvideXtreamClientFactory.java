/*
 * Produces XtreamClient through provideXtreamClient on the DataModule.INSTANCE object, feeding it
 * an OkHttpClient fetched on every get. XtreamClient_Factory builds the same type by calling the
 * constructor directly. This path leaves construction to the module method and rejects a null
 * result with NullPointerException.
 */
package io.elsatia.player.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.elsatia.player.data.api.XtreamClient;

import okhttp3.OkHttpClient;

public final class DataModule_ProvideXtreamClientFactory implements Factory<XtreamClient> {
  private final Provider<OkHttpClient> clientProvider;

  private DataModule_ProvideXtreamClientFactory(Provider<OkHttpClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public XtreamClient get() {
    return provideXtreamClient(clientProvider.get());
  }

  public static DataModule_ProvideXtreamClientFactory create(Provider<OkHttpClient> clientProvider) {
    return new DataModule_ProvideXtreamClientFactory(clientProvider);
  }

  public static XtreamClient provideXtreamClient(OkHttpClient client) {
    return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.provideXtreamClient(client));
  }
}

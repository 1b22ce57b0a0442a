/*
 * Produces ElsaTiaApi by passing an ApiConfig and an OkHttpClient to provideApi on the
 * DataModule.INSTANCE object. get reads both providers on every call and forwards the values to
 * the static provideApi, which callers that already hold both values may call directly.
 */
package io.elsatia.player.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.elsatia.player.data.api.ElsaTiaApi;

import okhttp3.OkHttpClient;

public final class DataModule_ProvideApiFactory implements Factory<ElsaTiaApi> {
  private final Provider<ApiConfig> configProvider;

  private final Provider<OkHttpClient> clientProvider;

  private DataModule_ProvideApiFactory(Provider<ApiConfig> configProvider,
      Provider<OkHttpClient> clientProvider) {
    this.configProvider = configProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public ElsaTiaApi get() {
    // No result is cached here, so whether gets share an api depends on the module method and the
    // providers' scopes.
    return provideApi(configProvider.get(), clientProvider.get());
  }

  public static DataModule_ProvideApiFactory create(Provider<ApiConfig> configProvider,
      Provider<OkHttpClient> clientProvider) {
    return new DataModule_ProvideApiFactory(configProvider, clientProvider);
  }

  public static ElsaTiaApi provideApi(ApiConfig config, OkHttpClient client) {
    // checkNotNullFromProvides throws NullPointerException if DataModule.provideApi returns null,
    // so callers never receive a null ElsaTiaApi.
    return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.provideApi(config, client));
  }
}

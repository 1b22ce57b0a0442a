/*
 * Produces OkHttpClient from DataModule.INSTANCE.provideHttpClient, which takes no inputs, so
 * create returns one stateless shared instance from InstanceHolder. Each get calls the module
 * method again, and a null result throws NullPointerException.
 */
package io.elsatia.player.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class DataModule_ProvideHttpClientFactory implements Factory<OkHttpClient> {
  @Override
  public OkHttpClient get() {
    return provideHttpClient();
  }

  public static DataModule_ProvideHttpClientFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OkHttpClient provideHttpClient() {
    return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.provideHttpClient());
  }

  private static final class InstanceHolder {
    private static final DataModule_ProvideHttpClientFactory INSTANCE = new DataModule_ProvideHttpClientFactory();
  }
}

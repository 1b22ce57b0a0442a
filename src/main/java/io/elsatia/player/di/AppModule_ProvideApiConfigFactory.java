/*
 * Supplies ApiConfig by calling provideApiConfig on the AppModule singleton.
 * checkNotNullFromProvides throws if the module returns null, so null never reaches an injection
 * point.
 */
package io.elsatia.player.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.elsatia.player.data.di.ApiConfig;

public final class AppModule_ProvideApiConfigFactory implements Factory<ApiConfig> {
  @Override
  public ApiConfig get() {
    return provideApiConfig();
  }

  public static AppModule_ProvideApiConfigFactory create() {
    // The factory holds no state, so every caller shares one instance.
    return InstanceHolder.INSTANCE;
  }

  public static ApiConfig provideApiConfig() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideApiConfig());
  }

  private static final class InstanceHolder {
    static final AppModule_ProvideApiConfigFactory INSTANCE = new AppModule_ProvideApiConfigFactory();
  }
}

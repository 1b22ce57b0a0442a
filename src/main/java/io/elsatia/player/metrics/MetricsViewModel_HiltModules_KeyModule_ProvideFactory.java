/*
 * Exposes KeyModule's key-set entry for MetricsViewModel as a Factory<Boolean>. get() boxes the
 * constant true that provide() returns.
 */
package io.elsatia.player.metrics;

import dagger.internal.Factory;

public final class MetricsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MetricsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MetricsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * One shared factory, created when create() first reaches INSTANCE.
     */
    static final MetricsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MetricsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

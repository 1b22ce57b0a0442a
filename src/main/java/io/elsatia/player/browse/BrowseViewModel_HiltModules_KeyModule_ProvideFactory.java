/*
 * Supplies the constant true key-set entry for BrowseViewModel by delegating to KeyModule.provide.
 * The factory has no state, so create returns one shared instance from InstanceHolder, which the
 * JVM initializes on the first call to create.
 */
package io.elsatia.player.browse;

import dagger.internal.Factory;

public final class BrowseViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static BrowseViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return BrowseViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final BrowseViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BrowseViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

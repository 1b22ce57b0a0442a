/*
 * Registers EpgViewModel with Hilt's view-model map under its class key. BindsModule maps that key
 * to the injected EpgViewModel typed as ViewModel. KeyModule places the same key in the key-set
 * map.
 */
package io.elsatia.player.epg;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class EpgViewModel_HiltModules {
  /**
   * The outer class only groups the two modules and has no instances.
   */
  private EpgViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(EpgViewModel.class)
    public abstract ViewModel binds(EpgViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(EpgViewModel.class)
    public static boolean provide() {
      // A constant true. The entry exists only to put the EpgViewModel key into the key-set map.
      return true;
    }
  }
}

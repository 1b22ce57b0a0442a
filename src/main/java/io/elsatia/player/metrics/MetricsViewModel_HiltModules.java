/*
 * Registers MetricsViewModel with Hilt's view-model map. BindsModule exposes the injected instance
 * as a ViewModel under its class key. KeyModule adds that key to the key-set map.
 */
package io.elsatia.player.metrics;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MetricsViewModel_HiltModules {
  private MetricsViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * No body is needed. Dagger uses the injected MetricsViewModel as the map value typed as
     * ViewModel.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(MetricsViewModel.class)
    public abstract ViewModel binds(MetricsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(MetricsViewModel.class)
    public static boolean provide() {
      // Constant true. It marks the MetricsViewModel key as present in the key set.
      return true;
    }
  }
}

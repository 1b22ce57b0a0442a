/*
 * Registers StartViewModel in Hilt's view model maps through two Dagger modules keyed by the same
 * class. BindsModule maps the instance as a ViewModel, and KeyModule adds the class to the key
 * set.
 */
package io.elsatia.player.start;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class StartViewModel_HiltModules {
  private StartViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(StartViewModel.class)
    public abstract ViewModel binds(StartViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(StartViewModel.class)
    public static boolean provide() {
      // The value is only a marker, and the class key is what matters.
      return true;
    }
  }
}

/*
 * Registers AppShellViewModel with Hilt's view-model lookup through two Dagger modules that share
 * one lazy class key. BindsModule adds the view model to the HiltViewModelMap under that key.
 * KeyModule adds a true entry to the matching key set, which marks the class as one Hilt can
 * create.
 */
package io.elsatia.player.app;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AppShellViewModel_HiltModules {
  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(AppShellViewModel.class)
    public abstract ViewModel binds(AppShellViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(AppShellViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  private AppShellViewModel_HiltModules() {
  }
}

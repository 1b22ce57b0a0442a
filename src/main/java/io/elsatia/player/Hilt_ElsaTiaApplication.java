/*
 * Owns the application-wide component through an ApplicationComponentManager, whose supplier
 * builds it with this application wrapped as the context module. onCreate injects
 * ElsaTiaApplication's own members before Application.onCreate runs, and a flag limits that to one
 * time. generatedComponent and componentManager both reach the same manager, so every caller
 * shares one component.
 */
package io.elsatia.player;

import android.app.Application;
import androidx.annotation.CallSuper;
import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of ElsaTiaApplication: builds the root component on first use and injects the
 * application in onCreate.
 */
public abstract class Hilt_ElsaTiaApplication extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  /**
   * The manager calls this supplier to build the component, handing the application itself to
   * ApplicationContextModule as its context.
   */
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerElsaTiaApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_ElsaTiaApplication.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injection comes before super.onCreate, so injected members are already set when the base
    // onCreate work runs.
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    // The flag makes any later call do nothing, so members are injected only once.
    if (!injected) {
      injected = true;
      ((ElsaTiaApplication_GeneratedInjector) generatedComponent()).injectElsaTiaApplication(UnsafeCasts.<ElsaTiaApplication>unsafeCast(this));
    }
  }
}

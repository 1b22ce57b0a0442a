/*
 * Creates ConsentRepository objects from an Android Context. get fetches the Context from its
 * provider on each call and passes it to newInstance, so every get builds a new repository. Which
 * Context arrives depends on how the provider is bound.
 */
package io.elsatia.player.consent;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ConsentRepository_Factory implements Factory<ConsentRepository> {
  private final Provider<Context> contextProvider;

  private ConsentRepository_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ConsentRepository get() {
    return newInstance(contextProvider.get());
  }

  public static ConsentRepository_Factory create(Provider<Context> contextProvider) {
    return new ConsentRepository_Factory(contextProvider);
  }

  public static ConsentRepository newInstance(Context context) {
    return new ConsentRepository(context);
  }
}

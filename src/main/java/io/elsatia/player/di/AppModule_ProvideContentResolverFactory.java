/*
 * Supplies a ContentResolver to Dagger's object graph by taking a Context from the injected
 * provider and passing it to AppModule.INSTANCE.provideContentResolver.
 */
package io.elsatia.player.di;

import android.content.ContentResolver;
import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AppModule_ProvideContentResolverFactory implements Factory<ContentResolver> {
  private final Provider<Context> contextProvider;

  private AppModule_ProvideContentResolverFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ContentResolver get() {
    return provideContentResolver(contextProvider.get());
  }

  public static AppModule_ProvideContentResolverFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideContentResolverFactory(contextProvider);
  }

  public static ContentResolver provideContentResolver(Context context) {
    // checkNotNullFromProvides throws if the module returns null, so get() never passes a null
    // resolver on.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideContentResolver(context));
  }
}

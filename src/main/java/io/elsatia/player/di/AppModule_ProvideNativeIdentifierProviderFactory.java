/*
 * Supplies NativeIdentifierProvider by taking a ContentResolver from its provider and passing it
 * to AppModule.INSTANCE.provideNativeIdentifierProvider. If the module returns null,
 * checkNotNullFromProvides throws.
 */
package io.elsatia.player.di;

import android.content.ContentResolver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.elsatia.player.domain.identity.NativeIdentifierProvider;

public final class AppModule_ProvideNativeIdentifierProviderFactory implements Factory<NativeIdentifierProvider> {
  private final Provider<ContentResolver> contentResolverProvider;

  private AppModule_ProvideNativeIdentifierProviderFactory(
      Provider<ContentResolver> contentResolverProvider) {
    this.contentResolverProvider = contentResolverProvider;
  }

  @Override
  public NativeIdentifierProvider get() {
    // The resolver is fetched again on every call and never cached here. Each get() therefore uses
    // whatever the resolver provider currently returns.
    return provideNativeIdentifierProvider(contentResolverProvider.get());
  }

  public static AppModule_ProvideNativeIdentifierProviderFactory create(
      Provider<ContentResolver> contentResolverProvider) {
    return new AppModule_ProvideNativeIdentifierProviderFactory(contentResolverProvider);
  }

  /**
   * Callable directly when a ContentResolver is already at hand. The same null check applies to
   * the module's result.
   */
  public static NativeIdentifierProvider provideNativeIdentifierProvider(
      ContentResolver contentResolver) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideNativeIdentifierProvider(contentResolver));
  }
}

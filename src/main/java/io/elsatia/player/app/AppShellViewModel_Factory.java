/*
 * Builds AppShellViewModel objects for the dependency graph. get asks the stored provider for a
 * ConsentRepository on every call and passes it to newInstance, so each get returns a new view
 * model. create only wraps a provider, and newInstance serves callers that already hold a
 * repository.
 */
package io.elsatia.player.app;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.elsatia.player.consent.ConsentRepository;

public final class AppShellViewModel_Factory implements Factory<AppShellViewModel> {
  private final Provider<ConsentRepository> consentRepositoryProvider;

  private AppShellViewModel_Factory(Provider<ConsentRepository> consentRepositoryProvider) {
    this.consentRepositoryProvider = consentRepositoryProvider;
  }

  @Override
  public AppShellViewModel get() {
    return newInstance(consentRepositoryProvider.get());
  }

  public static AppShellViewModel_Factory create(
      Provider<ConsentRepository> consentRepositoryProvider) {
    return new AppShellViewModel_Factory(consentRepositoryProvider);
  }

  public static AppShellViewModel newInstance(ConsentRepository consentRepository) {
    return new AppShellViewModel(consentRepository);
  }
}

/*
 * Builds BrowseViewModel objects for the dependency graph. get asks the stored provider for a
 * BrowseRepository on every call and passes it to newInstance, so each get returns a new view
 * model. create only wraps a provider, and newInstance serves callers that already hold a
 * repository.
 */
package io.elsatia.player.browse;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.elsatia.player.data.browse.BrowseRepository;

public final class BrowseViewModel_Factory implements Factory<BrowseViewModel> {
  private final Provider<BrowseRepository> browseRepositoryProvider;

  private BrowseViewModel_Factory(Provider<BrowseRepository> browseRepositoryProvider) {
    this.browseRepositoryProvider = browseRepositoryProvider;
  }

  @Override
  public BrowseViewModel get() {
    return newInstance(browseRepositoryProvider.get());
  }

  public static BrowseViewModel_Factory create(
      Provider<BrowseRepository> browseRepositoryProvider) {
    return new BrowseViewModel_Factory(browseRepositoryProvider);
  }

  public static BrowseViewModel newInstance(BrowseRepository browseRepository) {
    return new BrowseViewModel(browseRepository);
  }
}

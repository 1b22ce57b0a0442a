/*
 * Produces BrowseRepository by handing an ElsaTiaDatabase, fetched from its provider on every get,
 * to provideBrowseRepository on the DataModule.INSTANCE object. BrowseRepository_Factory instead
 * calls the constructor directly.
 */
package io.elsatia.player.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.elsatia.player.data.browse.BrowseRepository;
import io.elsatia.player.data.db.ElsaTiaDatabase;

public final class DataModule_ProvideBrowseRepositoryFactory implements Factory<BrowseRepository> {
  private final Provider<ElsaTiaDatabase> dbProvider;

  private DataModule_ProvideBrowseRepositoryFactory(Provider<ElsaTiaDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public BrowseRepository get() {
    return provideBrowseRepository(dbProvider.get());
  }

  public static DataModule_ProvideBrowseRepositoryFactory create(
      Provider<ElsaTiaDatabase> dbProvider) {
    return new DataModule_ProvideBrowseRepositoryFactory(dbProvider);
  }

  public static BrowseRepository provideBrowseRepository(ElsaTiaDatabase db) {
    // A null from the module method makes checkNotNullFromProvides throw NullPointerException, so
    // injection fails at once rather than passing null on.
    return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.provideBrowseRepository(db));
  }
}

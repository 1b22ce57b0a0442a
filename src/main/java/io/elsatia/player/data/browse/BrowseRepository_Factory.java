/*
 * Creates BrowseRepository objects by passing an ElsaTiaDatabase, fetched from its provider on
 * each get, to the constructor in newInstance. DataModule_ProvideBrowseRepositoryFactory builds
 * the same type through a module method instead of the constructor.
 */
package io.elsatia.player.data.browse;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.elsatia.player.data.db.ElsaTiaDatabase;

public final class BrowseRepository_Factory implements Factory<BrowseRepository> {
  private final Provider<ElsaTiaDatabase> dbProvider;

  private BrowseRepository_Factory(Provider<ElsaTiaDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public BrowseRepository get() {
    return newInstance(dbProvider.get());
  }

  public static BrowseRepository_Factory create(Provider<ElsaTiaDatabase> dbProvider) {
    return new BrowseRepository_Factory(dbProvider);
  }

  public static BrowseRepository newInstance(ElsaTiaDatabase db) {
    return new BrowseRepository(db);
  }
}

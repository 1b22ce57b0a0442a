/*
 * Supplies ElsaTiaDatabase to the dependency graph: get takes a Context from the provider and
 * passes it to DataModule's provideDatabase, which runs again on each call. A null result is
 * refused.
 */
package io.elsatia.player.data.di;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import io.elsatia.player.data.db.ElsaTiaDatabase;

public final class DataModule_ProvideDatabaseFactory implements Factory<ElsaTiaDatabase> {
  private final Provider<Context> contextProvider;

  private DataModule_ProvideDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ElsaTiaDatabase get() {
    return provideDatabase(contextProvider.get());
  }

  public static DataModule_ProvideDatabaseFactory create(Provider<Context> contextProvider) {
    return new DataModule_ProvideDatabaseFactory(contextProvider);
  }

  public static ElsaTiaDatabase provideDatabase(Context context) {
    // A null from the module throws here instead of reaching the injection site.
    return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.provideDatabase(context));
  }
}

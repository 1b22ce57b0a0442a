/*
 * Builds SettingsRepository for Dagger from a Context provider and an ElsaTiaDatabase provider.
 * create stores them, and get resolves both and hands them to newInstance.
 */
package io.elsatia.player.settings;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.elsatia.player.data.db.ElsaTiaDatabase;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class SettingsRepository_Factory implements Factory<SettingsRepository> {
    private final Provider<Context> contextProvider;

    private final Provider<ElsaTiaDatabase> dbProvider;

    private SettingsRepository_Factory(Provider<Context> contextProvider,
            Provider<ElsaTiaDatabase> dbProvider) {
        this.contextProvider = contextProvider;
        this.dbProvider = dbProvider;
    }

    // This factory caches nothing, so every call resolves both providers and constructs a new
    // repository.
    @Override
    public SettingsRepository get() {
        return newInstance(contextProvider.get(), dbProvider.get());
    }

    public static SettingsRepository_Factory create(Provider<Context> contextProvider,
            Provider<ElsaTiaDatabase> dbProvider) {
        return new SettingsRepository_Factory(contextProvider, dbProvider);
    }

    // Usable directly when both dependencies are already at hand, bypassing the providers.
    public static SettingsRepository newInstance(Context context, ElsaTiaDatabase db) {
        return new SettingsRepository(context, db);
    }
}

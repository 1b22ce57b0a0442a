/*
 * Builds SeriesDetailViewModel for Dagger. create stores providers for the Xtream client and the
 * playlist repository, and each get call resolves them and passes the results to newInstance,
 * which calls the constructor.
 */
package io.elsatia.player.series;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.elsatia.player.data.api.XtreamClient;
import io.elsatia.player.data.playlist.PlaylistRepository;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class SeriesDetailViewModel_Factory implements Factory<SeriesDetailViewModel> {
    private final Provider<XtreamClient> xtreamClientProvider;

    private final Provider<PlaylistRepository> playlistRepositoryProvider;

    private SeriesDetailViewModel_Factory(Provider<XtreamClient> xtreamClientProvider,
            Provider<PlaylistRepository> playlistRepositoryProvider) {
        this.xtreamClientProvider = xtreamClientProvider;
        this.playlistRepositoryProvider = playlistRepositoryProvider;
    }

    // Resolves both providers on every call and keeps no result, so whether the client and
    // repository are shared depends on those providers, not on this factory.
    @Override
    public SeriesDetailViewModel get() {
        return newInstance(xtreamClientProvider.get(), playlistRepositoryProvider.get());
    }

    public static SeriesDetailViewModel_Factory create(Provider<XtreamClient> xtreamClientProvider,
            Provider<PlaylistRepository> playlistRepositoryProvider) {
        return new SeriesDetailViewModel_Factory(xtreamClientProvider, playlistRepositoryProvider);
    }

    // Lets callers that already hold both dependencies build the view model without going through
    // providers.
    public static SeriesDetailViewModel newInstance(XtreamClient xtreamClient,
            PlaylistRepository playlistRepository) {
        return new SeriesDetailViewModel(xtreamClient, playlistRepository);
    }
}

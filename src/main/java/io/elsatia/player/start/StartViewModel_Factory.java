/*
 * Builds StartViewModel for Dagger from three providers: a native identifier provider, the
 * ElsaTiaApi client and the playlist repository. create stores them, and get resolves each and
 * passes them to newInstance, which calls the constructor in that same argument order.
 */
package io.elsatia.player.start;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.elsatia.player.data.api.ElsaTiaApi;
import io.elsatia.player.data.playlist.PlaylistRepository;
import io.elsatia.player.domain.identity.NativeIdentifierProvider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class StartViewModel_Factory implements Factory<StartViewModel> {
    private final Provider<NativeIdentifierProvider> identifierProvider;

    private final Provider<ElsaTiaApi> apiProvider;

    private final Provider<PlaylistRepository> playlistRepositoryProvider;

    private StartViewModel_Factory(Provider<NativeIdentifierProvider> identifierProvider,
            Provider<ElsaTiaApi> apiProvider,
            Provider<PlaylistRepository> playlistRepositoryProvider) {
        this.identifierProvider = identifierProvider;
        this.apiProvider = apiProvider;
        this.playlistRepositoryProvider = playlistRepositoryProvider;
    }

    // Nothing is cached here, so every call resolves all three providers again and yields a new
    // StartViewModel.
    @Override
    public StartViewModel get() {
        return newInstance(identifierProvider.get(), apiProvider.get(), playlistRepositoryProvider.get());
    }

    // Only stores the providers, and nothing is resolved until get runs.
    public static StartViewModel_Factory create(
            Provider<NativeIdentifierProvider> identifierProvider, Provider<ElsaTiaApi> apiProvider,
            Provider<PlaylistRepository> playlistRepositoryProvider) {
        return new StartViewModel_Factory(identifierProvider, apiProvider, playlistRepositoryProvider);
    }

    // Lets callers that already hold the three dependencies build the view model without
    // providers.
    public static StartViewModel newInstance(NativeIdentifierProvider identifierProvider,
            ElsaTiaApi api, PlaylistRepository playlistRepository) {
        return new StartViewModel(identifierProvider, api, playlistRepository);
    }
}

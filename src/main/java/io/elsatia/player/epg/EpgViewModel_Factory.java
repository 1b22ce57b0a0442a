/*
 * Creates EpgViewModel from an XtreamClient and a PlaylistRepository. create() wraps the two
 * providers. Each get() resolves both and hands them to newInstance, which invokes the constructor
 * directly.
 */
package io.elsatia.player.epg;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.elsatia.player.data.api.XtreamClient;
import io.elsatia.player.data.playlist.PlaylistRepository;

public final class EpgViewModel_Factory implements Factory<EpgViewModel> {
  private final Provider<XtreamClient> xtreamClientProvider;

  private final Provider<PlaylistRepository> playlistRepositoryProvider;

  private EpgViewModel_Factory(Provider<XtreamClient> xtreamClientProvider,
      Provider<PlaylistRepository> playlistRepositoryProvider) {
    this.xtreamClientProvider = xtreamClientProvider;
    this.playlistRepositoryProvider = playlistRepositoryProvider;
  }

  @Override
  public EpgViewModel get() {
    // Every call constructs a new view model, and the factory keeps no reference to it.
    return newInstance(xtreamClientProvider.get(), playlistRepositoryProvider.get());
  }

  public static EpgViewModel_Factory create(Provider<XtreamClient> xtreamClientProvider,
      Provider<PlaylistRepository> playlistRepositoryProvider) {
    return new EpgViewModel_Factory(xtreamClientProvider, playlistRepositoryProvider);
  }

  /**
   * Arguments go in the constructor's order: the client first, then the repository.
   */
  public static EpgViewModel newInstance(XtreamClient xtreamClient,
      PlaylistRepository playlistRepository) {
    return new EpgViewModel(xtreamClient, playlistRepository);
  }
}

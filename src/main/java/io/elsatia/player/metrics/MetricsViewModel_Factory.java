package io.elsatia.player.metrics;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MetricsViewModel_Factory implements Factory<MetricsViewModel> {
  private final Provider<PlaybackMetricsRepository> repositoryProvider;

  private final Provider<MonotonicClock> clockProvider;

  /**
   * The parameter is named androidMonotonicClockProvider yet stored as clockProvider; both denote
   * the same MonotonicClock provider.
   */
  private MetricsViewModel_Factory(Provider<PlaybackMetricsRepository> repositoryProvider,
      Provider<MonotonicClock> androidMonotonicClockProvider) {
    this.repositoryProvider = repositoryProvider;
    this.clockProvider = androidMonotonicClockProvider;
  }

  @Override
  public MetricsViewModel get() {
    // Builds a new MetricsViewModel per call, resolving repository and clock again each time.
    return newInstance(repositoryProvider.get(), clockProvider.get());
  }

  public static MetricsViewModel_Factory create(
      Provider<PlaybackMetricsRepository> repositoryProvider,
      Provider<MonotonicClock> androidMonotonicClockProvider) {
    return new MetricsViewModel_Factory(repositoryProvider, androidMonotonicClockProvider);
  }

  public static MetricsViewModel newInstance(PlaybackMetricsRepository repository,
      MonotonicClock clock) {
    return new MetricsViewModel(repository, clock);
  }
}

/*
 * Creates MetricsViewModel from a PlaybackMetricsRepository and a MonotonicClock. Both come from
 * the providers given to create(). get() resolves them on every call and forwards them to
 * newInstance.
 */
package io.elsatia.player.metrics;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MetricsViewModel_Factory implements Factory<MetricsViewModel> {
  private final Provider<PlaybackMetricsRepository> repositoryProvider;

  private final Provider<MonotonicClock> clockProvider;

  private MetricsViewModel_Factory(Provider<PlaybackMetricsRepository> repositoryProvider,
      Provider<MonotonicClock> clockProvider) {
    this.repositoryProvider = repositoryProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public MetricsViewModel get() {
    // The repository is resolved before the clock. Each call yields a distinct view model.
    return newInstance(repositoryProvider.get(), clockProvider.get());
  }

  public static MetricsViewModel_Factory create(
      Provider<PlaybackMetricsRepository> repositoryProvider,
      Provider<MonotonicClock> clockProvider) {
    return new MetricsViewModel_Factory(repositoryProvider, clockProvider);
  }

  /**
   * Lets a caller pass a specific repository and clock directly, bypassing the providers.
   */
  public static MetricsViewModel newInstance(PlaybackMetricsRepository repository,
      MonotonicClock clock) {
    return new MetricsViewModel(repository, clock);
  }
}

/*
 * Builds a PlaybackMetricsRepository from an Android Context obtained through its provider. Each
 * get() fetches the context and constructs a new repository.
 */
package io.elsatia.player.metrics;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PlaybackMetricsRepository_Factory implements Factory<PlaybackMetricsRepository> {
  private final Provider<Context> contextProvider;

  private PlaybackMetricsRepository_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PlaybackMetricsRepository get() {
    // The context is read from the provider on each call rather than stored, so the factory holds
    // only the provider.
    return newInstance(contextProvider.get());
  }

  public static PlaybackMetricsRepository_Factory create(Provider<Context> contextProvider) {
    return new PlaybackMetricsRepository_Factory(contextProvider);
  }

  /**
   * Static entry point for callers that already hold a Context.
   */
  public static PlaybackMetricsRepository newInstance(Context context) {
    return new PlaybackMetricsRepository(context);
  }
}

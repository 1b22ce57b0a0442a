/*
 * Supplies MonotonicClock by delegating to AppModule.INSTANCE.provideMonotonicClock. A null result
 * fails with an exception instead of being injected.
 */
package io.elsatia.player.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.elsatia.player.metrics.MonotonicClock;

public final class AppModule_ProvideMonotonicClockFactory implements Factory<MonotonicClock> {
  @Override
  public MonotonicClock get() {
    return provideMonotonicClock();
  }

  public static AppModule_ProvideMonotonicClockFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MonotonicClock provideMonotonicClock() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideMonotonicClock());
  }

  private static final class InstanceHolder {
    /**
     * The JVM initializes this nested class only when INSTANCE is first read. That gives lazy,
     * thread-safe creation of the one factory.
     */
    static final AppModule_ProvideMonotonicClockFactory INSTANCE = new AppModule_ProvideMonotonicClockFactory();
  }
}

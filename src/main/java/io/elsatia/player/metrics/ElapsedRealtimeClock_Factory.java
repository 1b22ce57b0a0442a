/*
 * Builds ElapsedRealtimeClock through its no-argument constructor. Each get() returns a new clock,
 * while create() always returns the same shared factory.
 */
package io.elsatia.player.metrics;

import dagger.internal.Factory;

public final class ElapsedRealtimeClock_Factory implements Factory<ElapsedRealtimeClock> {
  @Override
  public ElapsedRealtimeClock get() {
    return newInstance();
  }

  public static ElapsedRealtimeClock_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ElapsedRealtimeClock newInstance() {
    return new ElapsedRealtimeClock();
  }

  private static final class InstanceHolder {
    static final ElapsedRealtimeClock_Factory INSTANCE = new ElapsedRealtimeClock_Factory();
  }
}

package io.elsatia.player.metrics;

/**
 * Holds the string class key name used by {@link
 * dagger.hilt.android.lifecycle.HiltViewModelFactory} .
 */
public final class MetricsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Must equal MetricsViewModel's fully qualified name; renaming or moving the class requires
   * updating this string.
   */
  public static String lazyClassKeyName = "io.elsatia.player.metrics.MetricsViewModel";

  /**
   * Keeps the key's class referenced as a field type.
   */
  static MetricsViewModel keepFieldType;
}

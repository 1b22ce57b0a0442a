package io.elsatia.player.home;

/**
 * Holds the string class key name used by {@link
 * dagger.hilt.android.lifecycle.HiltViewModelFactory} .
 */
public final class HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Must match HomeViewModel's fully qualified name; renaming or moving the class requires
   * updating this.
   */
  public static String lazyClassKeyName = "io.elsatia.player.home.HomeViewModel";

  /**
   * Keeps the key's class referenced as a field type.
   */
  static HomeViewModel keepFieldType;
}

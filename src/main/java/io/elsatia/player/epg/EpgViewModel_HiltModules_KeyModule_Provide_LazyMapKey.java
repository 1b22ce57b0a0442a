package io.elsatia.player.epg;

/**
 * Holds the string class key name used by {@link
 * dagger.hilt.android.lifecycle.HiltViewModelFactory} .
 */
public final class EpgViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Must match EpgViewModel's fully qualified name; renaming or moving the class requires updating
   * this.
   */
  public static String lazyClassKeyName = "io.elsatia.player.epg.EpgViewModel";

  /**
   * Keeps the key's class referenced as a field type.
   */
  static EpgViewModel keepFieldType;
}

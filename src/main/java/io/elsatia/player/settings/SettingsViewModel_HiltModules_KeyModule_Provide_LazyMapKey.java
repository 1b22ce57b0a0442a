/*
 * Supplies the class name string that keys SettingsViewModel's key set entry in the lazy map.
 */
package io.elsatia.player.settings;

public final class SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @SuppressWarnings("unused")
  static SettingsViewModel keepFieldType;

  public static String lazyClassKeyName = "io.elsatia.player.settings.SettingsViewModel";
}

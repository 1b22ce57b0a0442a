/*
 * Supplies the class name string that keys SettingsViewModel's binding in the lazy map.
 */
package io.elsatia.player.settings;

public final class SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @SuppressWarnings("unused")
  static SettingsViewModel keepFieldType;

  public static String lazyClassKeyName = "io.elsatia.player.settings.SettingsViewModel";
}

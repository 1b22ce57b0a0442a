/*
 * Exposes, as a string, the class name that keys AppShellViewModel's entry in KeyModule's key set.
 */
package io.elsatia.player.app;

public final class AppShellViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "io.elsatia.player.app.AppShellViewModel";

  static AppShellViewModel keepFieldType;
}

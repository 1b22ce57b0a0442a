/*
 * Exposes, as a string, the class name that keys BrowseViewModel's entry in KeyModule's key set.
 */
package io.elsatia.player.browse;

public final class BrowseViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "io.elsatia.player.browse.BrowseViewModel";

  static BrowseViewModel keepFieldType;
}

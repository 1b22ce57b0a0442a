/*
 * Supplies the class name string that keys PlayerViewModel's key set entry.
 */
package io.elsatia.player.player;

public final class PlayerViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @SuppressWarnings("unused")
  static PlayerViewModel keepFieldType;

  public static String lazyClassKeyName = "io.elsatia.player.player.PlayerViewModel";
}

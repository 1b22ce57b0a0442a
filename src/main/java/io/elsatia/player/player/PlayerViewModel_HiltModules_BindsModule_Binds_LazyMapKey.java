/*
 * Supplies the class name string keying PlayerViewModel's binding in the lazy map.
 */
package io.elsatia.player.player;

public final class PlayerViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @SuppressWarnings("unused")
  static PlayerViewModel keepFieldType;

  public static String lazyClassKeyName = "io.elsatia.player.player.PlayerViewModel";
}

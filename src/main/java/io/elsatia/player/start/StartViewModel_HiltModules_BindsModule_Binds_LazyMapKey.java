/*
 * Supplies the class name string keying StartViewModel's binding in the lazy map.
 */
package io.elsatia.player.start;

public final class StartViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @SuppressWarnings("unused")
  static StartViewModel keepFieldType;

  public static String lazyClassKeyName = "io.elsatia.player.start.StartViewModel";
}

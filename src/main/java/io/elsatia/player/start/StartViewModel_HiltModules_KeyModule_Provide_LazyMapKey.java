/*
 * Supplies the class name string keying StartViewModel's key set entry.
 */
package io.elsatia.player.start;

public final class StartViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @SuppressWarnings("unused")
  static StartViewModel keepFieldType;

  public static String lazyClassKeyName = "io.elsatia.player.start.StartViewModel";
}

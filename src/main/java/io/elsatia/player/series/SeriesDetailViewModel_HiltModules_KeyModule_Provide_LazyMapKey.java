/*
 * Supplies the class name string keying SeriesDetailViewModel's key set entry in the lazy map.
 */
package io.elsatia.player.series;

public final class SeriesDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @SuppressWarnings("unused")
  static SeriesDetailViewModel keepFieldType;

  public static String lazyClassKeyName = "io.elsatia.player.series.SeriesDetailViewModel";
}

/*
 * Supplies the class name string that keys SeriesDetailViewModel's binding in the lazy map.
 */
package io.elsatia.player.series;

public final class SeriesDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @SuppressWarnings("unused")
  static SeriesDetailViewModel keepFieldType;

  public static String lazyClassKeyName = "io.elsatia.player.series.SeriesDetailViewModel";
}

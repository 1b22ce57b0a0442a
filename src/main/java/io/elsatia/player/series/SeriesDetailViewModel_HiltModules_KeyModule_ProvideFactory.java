/*
 * Wraps KeyModule.provide as a Dagger Factory of Boolean, handing out one shared instance from
 * create.
 */
package io.elsatia.player.series;

import dagger.internal.Factory;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class SeriesDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
    @Override
    public Boolean get() {
        return provide();
    }

    public static SeriesDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static boolean provide() {
        return SeriesDetailViewModel_HiltModules.KeyModule.provide();
    }

    // The nested holder delays building the single instance until create first touches it, relying
    // on the JVM's class initialization rules, which also make that first build thread safe.
    private static final class InstanceHolder {
        static final SeriesDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SeriesDetailViewModel_HiltModules_KeyModule_ProvideFactory();
    }
}

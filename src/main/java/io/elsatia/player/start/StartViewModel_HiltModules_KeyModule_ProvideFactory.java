/*
 * Wraps KeyModule.provide as a Dagger Factory of Boolean, handing out one shared instance from
 * create.
 */
package io.elsatia.player.start;

import dagger.internal.Factory;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class StartViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
    @Override
    public Boolean get() {
        return provide();
    }

    public static StartViewModel_HiltModules_KeyModule_ProvideFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static boolean provide() {
        return StartViewModel_HiltModules.KeyModule.provide();
    }

    // The nested holder delays building the single instance until create first touches it, relying
    // on the JVM's class initialization rules.
    private static final class InstanceHolder {
        static final StartViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new StartViewModel_HiltModules_KeyModule_ProvideFactory();
    }
}

package io.elsatia.player.metrics

import android.os.SystemClock
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Implementação padrão de [MonotonicClock] baseada em [SystemClock.elapsedRealtime]
 * (relógio monotônico).
 */
@Singleton
class ElapsedRealtimeClock @Inject constructor() : MonotonicClock {
    /**
     * Milliseconds since boot, counting deep sleep, so intervals span sleep.
     */
    override fun nowMs(): Long = SystemClock.elapsedRealtime()
}

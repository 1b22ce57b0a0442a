package io.elsatia.player.metrics

/**
 * Relógio monotônico para medir os tempos de inicialização, TTFF e zapping.
 *
 * A implementação padrão ([ElapsedRealtimeClock]) usa `elapsedRealtime`, que é monotônico e não
 * é afetado por mudanças do relógio de parede.
 */
interface MonotonicClock {
    /**
     * Only the difference between two readings is meaningful; the origin is arbitrary.
     */
    fun nowMs(): Long
}

package io.elsatia.player.metrics

/** Percentis agregados (p50/p95) e número de amostras. */
data class MetricsPercentiles(
    val p50Ms: Long? = null,
    val p95Ms: Long? = null,
    val sampleCount: Int = 0,
)

/*
 * Pure helpers for the comma-separated sample format and nearest-rank percentiles, used by the
 * repository's read and write paths. The JvmName fixes the generated class name.
 */
@file:JvmName("PlaybackMetricsRepositoryKt")

package io.elsatia.player.metrics

import kotlin.math.ceil

fun parseSamples(raw: String?): List<Long> {
    if (raw.isNullOrBlank()) return emptyList()
    return raw
        .split(',')
        .asSequence()
        .map { it.trim() }
        .mapNotNull { value -> value.toLongOrNull() }
        .filter { it > 0L }
        .toList()
}

fun serializeSamples(samples: List<Long>): String = samples.joinToString(",")

fun appendAndTrim(samples: List<Long>, value: Long, maxSamples: Int): List<Long> {
    if (maxSamples <= 0) return emptyList()
    val updated = samples + value
    if (updated.size <= maxSamples) return updated
    return updated.takeLast(maxSamples)
}

fun percentileMs(samples: List<Long>, percentile: Int): Long? {
    if (samples.isEmpty()) return null
    val sorted = samples.sorted()
    val cappedPercentile = percentile.coerceIn(1, 100)
    // For 10 samples at the 95th percentile, ceil(9.5) gives rank 10, index 9, the maximum. At the
    // 50th percentile, rank 5 gives index 4.
    val rank = ceil((cappedPercentile / 100.0) * sorted.size).toInt()
    val index = (rank - 1).coerceIn(0, sorted.lastIndex)
    return sorted[index]
}

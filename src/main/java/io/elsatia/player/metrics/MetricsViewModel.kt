package io.elsatia.player.metrics

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.elsatia.player.app.AppScreen
import io.elsatia.player.domain.model.Channel
import io.elsatia.player.player.PlaybackPhase
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Ponte fina entre a UI e o relógio monotônico para capturar:
 * - tempo de inicialização do app (até a primeira entrada na Home),
 * - TTFF (da solicitação de reprodução até a fase [PlaybackPhase.PLAYING]),
 * - zapping (da troca de canal até a reprodução do novo canal).
 *
 * Usa **apenas** [MonotonicClock]. A captura é agregada em [PlaybackMetricsRepository].
 */
class MetricsViewModel @Inject constructor(
    private val repository: PlaybackMetricsRepository,
    private val clock: MonotonicClock,
) : ViewModel() {

    /** Estado agregado das métricas. */
    val state: StateFlow<PlaybackMetricsSnapshot> = repository.snapshot
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), PlaybackMetricsSnapshot())

    /** Instante (relógio monotônico) em que este ViewModel foi criado ≈ início do app. */
    private val appStartMs: Long = clock.nowMs()

    /**
     * Startup is recorded once per ViewModel; later Home entries are ignored.
     */
    private var startupRecorded = false
    private var lastChannelKey: String? = null
    private var pendingPlaybackMs: Long? = null
    private var pendingZappingMs: Long? = null

    /** Chamado a cada mudança de tela; registra o startup na primeira entrada na Home. */
    fun onScreenChanged(screen: AppScreen) {
        if (!startupRecorded && screen == AppScreen.Home) {
            startupRecorded = true
            val startupMs = (clock.nowMs() - appStartMs).coerceAtLeast(1)
            viewModelScope.launch { repository.setStartupMs(startupMs) }
        }
    }

    /**
     * Chamado quando a reprodução de um canal é solicitada. Inicia a medição de TTFF e, se houve
     * troca de canal, a de zapping.
     */
    fun onPlaybackRequested(channel: Channel?) {
        // A null channel starts nothing and leaves pending measurements untouched.
        val key = channel?.metricKey() ?: return
        val now = clock.nowMs()
        // A new request before PLAYING restarts TTFF, so only the latest request is timed.
        pendingPlaybackMs = now
        // Zapping starts only when a different channel follows an earlier request. The first
        // request starts none, and repeating the same channel keeps any pending start.
        lastChannelKey?.let { previous ->
            if (previous != key) pendingZappingMs = now
        }
        lastChannelKey = key
    }

    /**
     * Chamado a cada mudança de [PlaybackPhase]. Fecha TTFF/zapping ao primeiro [PlaybackPhase.PLAYING].
     */
    fun onPlaybackPhase(phase: PlaybackPhase) {
        // Other phases neither close nor cancel pending measurements.
        if (phase != PlaybackPhase.PLAYING) return
        val now = clock.nowMs()
        // Cleared before recording, so repeated PLAYING events add one sample per request.
        pendingPlaybackMs?.let { start ->
            pendingPlaybackMs = null
            // Example: requested at 1000 and PLAYING at 1850 gives 850 ms. The floor keeps samples
            // at 1 ms or more.
            val ttffMs = (now - start).coerceAtLeast(1)
            viewModelScope.launch { repository.addTtffSample(ttffMs) }
        }
        pendingZappingMs?.let { start ->
            pendingZappingMs = null
            val zappingMs = (now - start).coerceAtLeast(1)
            viewModelScope.launch { repository.addZappingSample(zappingMs) }
        }
    }
}

/** Chave para distinguir canais durante a medição de zapping. */
private fun Channel.metricKey(): String = streamId ?: url

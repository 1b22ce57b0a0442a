package io.elsatia.player.domain.playlist

/** Art eines abspielbaren Eintrags: Live-Stream, Film, Serien-Episode oder Radio-Stream. */
enum class EntryKind { LIVE, MOVIE, EPISODE, RADIO }

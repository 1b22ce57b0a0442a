/*
 * Holds one XMLTV programme, with start and stop as raw timestamp strings.
 */
package io.elsatia.player.domain.epg

data class EpgProgramme(
    val channelId: String,
    val start: String,
    val stop: String,
    val title: String,
    val description: String?,
)

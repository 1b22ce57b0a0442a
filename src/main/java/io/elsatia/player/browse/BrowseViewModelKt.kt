/*
 * Picks the highlighted channel: the one matching selectedUrl, otherwise the first, or null for an
 * empty list.
 */
@file:JvmName("BrowseViewModelKt")

package io.elsatia.player.browse

import io.elsatia.player.domain.model.Channel

fun chooseSelectedChannel(channels: List<Channel>, selectedUrl: String?): Channel? =
    when {
        channels.isEmpty() -> null
        selectedUrl == null -> channels.first()
        else -> channels.firstOrNull { it.url == selectedUrl } ?: channels.first()
    }

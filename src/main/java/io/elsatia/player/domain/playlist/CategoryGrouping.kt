package io.elsatia.player.domain.playlist

import io.elsatia.player.domain.model.Channel

/** Kategorie-Name für Einträge ohne eigene [Channel.group] und ohne vorausgehenden Header. */
const val DEFAULT_UNCATEGORIZED_NAME = "Ohne Kategorie"

/**
 * Erkennt Kanalnamen, die nur als Trennzeichen-Header einer Kategorie dienen; Gruppe 1 enthält
 * die Kategorie-Bezeichnung.
 */
val CATEGORY_HEADER_PATTERN = Regex("")

/**
 * Gruppiert eine in Dateireihenfolge vorliegende Kanalliste in Kategorien.
 *
 * Besteht mindestens ein Eintrag die [CATEGORY_HEADER_PATTERN]-Heuristik, wird jeder solche
 * Eintrag nicht ausgegeben, sondern wechselt nur die aktuelle Kategorie; alle folgenden Einträge
 * gehören zu ihr. Andernfalls landet jeder Eintrag unter seiner [Channel.group] bzw.
 * [uncategorizedName]. Die Kategorien erscheinen in der Reihenfolge ihres ersten Auftretens.
 */
fun groupChannelsByCategory(
    channels: List<Channel>,
    uncategorizedName: String = DEFAULT_UNCATEGORIZED_NAME,
): List<CategoryEntry> {
    val hasCategoryHeader = channels.any { channel ->
        CATEGORY_HEADER_PATTERN.matches(channel.name.trim())
    }

    val order = mutableListOf<String>()
    val bucket = mutableMapOf<String, MutableList<Channel>>()

    var lastSeenGroupFromHeaders = uncategorizedName
    channels.forEach { channel ->
        if (hasCategoryHeader) {
            // Header-Fall: ein Header-Eintrag wechselt nur die Kategorie und wird niemals selbst ausgegeben.
            val header = CATEGORY_HEADER_PATTERN.find(channel.name.trim())

            if (header != null) {
                lastSeenGroupFromHeaders = header.groupValues[1]
                return@forEach
            }

            bucket.getOrPut(lastSeenGroupFromHeaders) {
                order.add(lastSeenGroupFromHeaders)
                mutableListOf()
            }.add(channel)
        } else {
            // Kein Header im ganzen Bestand: `group` direkt als Kategorie-Name übernehmen.
            val groupName = channel.group ?: uncategorizedName
            bucket.getOrPut(groupName) {
                order.add(groupName)
                mutableListOf()
            }.add(channel)
        }
    }

    return order.map { name -> CategoryEntry(name = name, channels = bucket.getValue(name)) }
}

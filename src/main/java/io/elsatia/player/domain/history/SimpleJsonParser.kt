/*
 * Turns JSON text into plain Kotlin values: Strings, Doubles, Booleans, null, lists and
 * string-keyed maps. One cursor walks the input, so each parseValue call continues after the
 * previous value rather than restarting. parseValue picks a branch from the first non-whitespace
 * character, and the array and object readers recurse back into it. A missing comma or closing
 * bracket ends a list or object early without raising an error.
 */
package io.elsatia.player.domain.history

/**
 * Small, lenient recursive-descent JSON parser.
 * Not a general-purpose parser.
 */
class SimpleJsonParser(private val json: String) {
    /**
     * Shared cursor; each reader leaves it just past the text it consumed.
     */
    private var pos = 0

    private fun skipWs() {
        while (pos < json.length && json[pos].isWhitespace()) pos++
    }

    private fun parseString(): String {
        pos++ // "
        val sb = StringBuilder()
        while (pos < json.length && json[pos] != '"') {
            // The bounds check turns a backslash at the very end into a literal character.
            if (json[pos] == '\\' && pos + 1 < json.length) {
                pos++
                when (json[pos]) {
                    '"' -> sb.append('"')
                    '\\' -> sb.append('\\')
                    '/' -> sb.append('/')
                    'n' -> sb.append('\n')
                    'r' -> sb.append('\r')
                    't' -> sb.append('\t')
                    else -> {
                        sb.append('\\'); sb.append(json[pos])
                    }
                }
            } else sb.append(json[pos])
            pos++
        }
        pos++ // "
        return sb.toString()
    }

    private fun parseArray(): List<Any?> {
        pos++
        val items = mutableListOf<Any?>()
        skipWs()
        if (pos < json.length && json[pos] == ']') {
            pos++
            return items
        }
        while (pos < json.length) {
            skipWs()
            items.add(parseValue())
            skipWs()
            // Without a comma the loop stops, so a missing separator cuts the array short.
            if (pos < json.length && json[pos] == ',') pos++
            else break
        }
        if (pos < json.length && json[pos] == ']') pos++
        return items
    }

    private fun parseObject(): Map<String, Any?> {
        pos++
        val obj = mutableMapOf<String, Any?>()
        skipWs()
        if (pos < json.length && json[pos] == '}') {
            pos++
            return obj
        }
        while (pos < json.length) {
            skipWs()
            // A key that is not a quoted string ends the object.
            if (json[pos] != '"') break
            val key = parseString()
            skipWs()
            // A missing colon is tolerated and the value is still read.
            if (pos < json.length && json[pos] == ':') pos++
            skipWs()
            // With duplicate keys, the later value replaces the earlier one.
            obj[key] = parseValue()
            skipWs()
            if (pos < json.length && json[pos] == ',') pos++
            else break
        }
        skipWs()
        if (pos < json.length && json[pos] == '}') pos++
        return obj
    }

    /**
     * Returns null both for a JSON null and when no input remains.
     */
    fun parseValue(): Any? {
        skipWs()
        if (pos >= json.length) return null
        return when (json[pos]) {
            '"' -> parseString()
            '[' -> parseArray()
            '{' -> parseObject()
            't' -> { pos += 4; true }
            'f' -> { pos += 5; false }
            'n' -> { pos += 4; null }
            else -> {
                val start = pos
                // A number runs up to a delimiter: "12" becomes 12.0, and an unparseable token
                // becomes null.
                while (pos < json.length && !",}] \t\n\r".contains(json[pos])) pos++
                json.substring(start, pos).toDoubleOrNull()
            }
        }
    }
}

package io.elsatia.player.domain.sorting

import java.text.Collator
import java.util.Locale

/** Splits a name into an alternating list of non-digit runs and digit runs. */
fun splitForNaturalOrder(value: String): List<String> {
    if (value.isEmpty()) return emptyList()
    val result = ArrayList<String>()
    var index = 0
    for (match in DIGIT_RUN.findAll(value)) {
        // Text is added only when it sits before a digit run, so a leading number gives no empty
        // part: "TERM 4/5" gives ["TERM ", "4", "/", "5"].
        if (match.range.first > index) result.add(value.substring(index, match.range.first))
        result.add(match.value)
        index = match.range.last + 1
    }
    if (index < value.length) result.add(value.substring(index))
    return result
}

private val DIGIT_RUN = Regex("\\d+")
/**
 * Checking only the first character is enough because every part from splitForNaturalOrder is
 * either all digits or has no digits.
 */
private fun isDigits(value: String) = value.isNotEmpty() && value[0].isDigit()

/**
 * Name ordering: digit runs compare numerically, the rest with the German
 * Collator at TERTIARY strength. When all shared parts are equal, the name
 * with fewer parts sorts first (e.g. TERM 4 before TERM 4/5).
 */
fun germanNameComparator(): Comparator<String> {
    val collator = Collator.getInstance(Locale.GERMAN).apply { strength = Collator.TERTIARY }
    return Comparator { a, b ->
        val listA = splitForNaturalOrder(a)
        val listB = splitForNaturalOrder(b)
        val n = minOf(listA.size, listB.size)
        var result = 0
        var i = 0
        while (i < n) {
            val ta = listA[i]
            val tb = listB[i]
            if (isDigits(ta) && isDigits(tb)) {
                // "007" becomes "7" and "000" becomes "0", so "TERM 04" and "TERM 4" compare
                // equal. Comparing the text, not parsed numbers, never overflows on long runs.
                val na = ta.trimStart('0').ifEmpty { "0" }
                val nb = tb.trimStart('0').ifEmpty { "0" }
                // Numeric value ordering: leading zeros are ignored, a longer digit run is larger.
                result = if (na.length != nb.length) na.length - nb.length else na.compareTo(nb)
            } else {
                result = collator.compare(ta, tb)
            }
            if (result != 0) break
            i++
        }
        // All shared parts are equal, so the shorter split list sorts first.
        if (result != 0) result else listA.size - listB.size
    }
}

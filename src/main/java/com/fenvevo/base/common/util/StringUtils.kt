package com.fenvevo.base.common.util

/**
 * Extension method that receives as parameters the numbers of first and last descriptors
 * to stay unmasked.
 *
 * For instance:
 * "0123456789".mask(2, 1, '*')
 * This will return:
 * "01*******9"
 *
 * If the requested unmasked parts are negative or don't fit in the input [String],
 * the method will return the complete input string
 */
internal fun String.mask(showFirst: Int, showLast: Int, maskChar: Char): String {
    // Any negative count or counts that together exceed the length return the input unmasked, e.g.
    // "abc".mask(2, 2, '*') gives "abc".
    if (showFirst < 0 || showLast < 0 || showFirst > this.length ||
        showLast > this.length || showFirst + showLast > this.length
    ) {
        return this
    }
    val maskedPortion = StringBuilder()
    maskedPortion.appendRange(this, 0, showFirst)
    var i = showFirst
    // Masks exactly length minus showFirst minus showLast characters, e.g. 10 - 2 - 1 = 7.
    while (i < this.length - showLast) {
        maskedPortion.append(maskChar)
        i++
    }
    maskedPortion.appendRange(this, this.length - showLast, this.length)
    return maskedPortion.toString()
}

/** Null-safe strings and software-version comparisons. */
object StringUtils {

    /** [value], or an empty string for null. */
    @JvmStatic
    fun getSafeString(value: String?): String = value ?: ""

    /** [value], or [alternative] when it is null or empty. */
    @JvmStatic
    fun getAltString(value: String?, alternative: String): String = if (value.isNullOrEmpty()) alternative else value

    /** Whether two dotted versions ("1.0.2" and "1.0.2.0") name the same version; false when either is null. */
    @JvmStatic
    fun areBothSemanticVersionsEqual(first: String?, second: String?): Boolean =
        first != null && second != null && compareVersions(first, second) == 0

    /** Whether [version] is lower than [reference] (dotted numbers); false when [version] is null. */
    @JvmStatic
    fun isLessThanSoftwareVersion(reference: String, version: String?): Boolean =
        version != null && compareVersions(version, reference) < 0

    private fun compareVersions(first: String, second: String): Int {
        val a = first.split('.').map { it.filter(Char::isDigit).toIntOrNull() ?: 0 }
        val b = second.split('.').map { it.filter(Char::isDigit).toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val diff = a.getOrElse(i) { 0 }.compareTo(b.getOrElse(i) { 0 })
            if (diff != 0) return diff
        }
        return 0
    }
}

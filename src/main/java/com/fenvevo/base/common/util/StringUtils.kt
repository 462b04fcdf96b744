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

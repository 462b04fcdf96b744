/*
 * Packs booleans or null checks into an Int, first argument in the highest bit, and renders masks
 * as zero-padded binary strings. The infix helpers test, set and clear bits on nullable Ints,
 * treating null as no bits.
 */
package io.renbeza.client.meta.util

/**
 * Padding to the argument count keeps leading false flags visible: bitString(false, true) gives
 * mask 1 and the string "01".
 */
fun bitString(vararg bits: Boolean): String =
    Integer.toBinaryString(bitMask(*bits)).padStart(bits.size, '0')

fun formatBitArray(bits: BooleanArray, prefix: String = ""): String =
    prefix + Integer.toBinaryString(bitMask(*bits)).padStart(bits.size, '0')

fun formatNullMask(prefix: String, vararg bits: Any?): String =
    prefix + Integer.toBinaryString(nullMask(*bits)).padStart(bits.size, '0')

@Suppress("unused")
fun formatNonNullBits(prefix: String, vararg bits: Any?): String =
    prefix + Integer.toBinaryString(formatNonNullMask(*bits)).padStart(bits.size, '0')

@Suppress("unused")
fun formatBitArrayOrNull(bits: BooleanArray?, prefix: String = ""): String? {
    if (bits == null) return null
    val mask = bitMask(*bits)
    return if (mask == 0) null else prefix + Integer.toBinaryString(mask).padStart(bits.size, '0')
}

fun formatBitMask(prefix: String, vararg bits: Boolean): String =
    prefix + Integer.toBinaryString(bitMask(*bits)).padStart(bits.size, '0')

/**
 * Shifts left before each later element and sets bit 0 for null, so nullMask("a", null, null) is
 * binary 011.
 */
fun nullMask(vararg bits: Any?): Int {
    var mask = 0
    for (i in bits.indices) {
        if (i > 0) {
            mask = mask shl 1
        }
        if (bits[i] == null) {
            mask = mask or 0x01
        }
    }
    return mask
}

fun formatNonNullMask(vararg bits: Any?): Int {
    var mask = 0
    for (i in bits.indices) {
        if (i > 0) {
            mask = mask shl 1
        }
        if (bits[i] != null) {
            mask = mask or 0x01
        }
    }
    return mask
}

// -2 for no value, -1 when no bit is set
inline fun Int?.firstMatchingBit(callback: (bit: Int, index: Int) -> Boolean): Int {
    // Visits set bits lowest first and stops at the first one the callback accepts; if none is
    // accepted, the index of the last visited bit is returned. For 0b1010 with a callback
    // accepting index 3, the result is 3.
    if (this == null) return -2
    var bits: Int = this
    var ntz = -1
    var bit = bits.takeLowestOneBit()
    while (bit > 0) {
        ntz = bit.countTrailingZeroBits()
        if (callback(bit, ntz)) break
        bits = bits and bit.inv()
        bit = bits.takeLowestOneBit()
    }
    return ntz
}

@Suppress("unused", "NOTHING_TO_INLINE", "NullableProblems")
inline fun Int?.toPaddedBinary(width: Int = 8, prefix: String = ""): String =
    this?.let { Integer.toBinaryString(it) }?.padStart(width, '0')?.let { prefix + it } ?: ""

/**
 * Unlike toPaddedBinary, zero gives null here rather than a run of zeros.
 */
@Suppress("unused", "NOTHING_TO_INLINE", "NullableProblems")
inline fun Int?.toPaddedBinaryOrNull(width: Int = 8, prefix: String = ""): String? =
    if (this == null || this == 0) null else toPaddedBinary(width, prefix)

fun bitMask(vararg bits: Boolean): Int {
    var mask = 0
    for (i in bits.indices) {
        if (i > 0) {
            mask = mask shl 1
        }
        if (bits[i]) {
            mask = mask or 0x01
        }
    }
    return mask
}

/**
 * The formatted mask is followed only by the non-null values, so ("p", "a", null) yields ["p10",
 * "a"].
 */
fun prependNonNullBits(prefix: String, vararg bits: Any?): Array<Any> =
    arrayOf(prefix + formatNonNullBits("", *bits), *bits.filterNotNull().toTypedArray())

/**
 * Null, zero or an empty mask always gives false; 0b0110 hasAllBits 0b0010 is true, but with
 * 0b0011 it is false.
 */
infix fun Int?.hasAnyBits(mask: Int) = this != null && this != 0 && mask != 0 && (this and mask != 0)

infix fun Int?.hasAllBits(mask: Int) = this != null && this != 0 && mask != 0 && (this and mask == mask)

inline infix fun Int?.setBits(mask: Int) = if (this == null) mask else this or mask

inline infix fun Int?.clearBits(mask: Int) = if (this == null) 0 else this and mask.inv()

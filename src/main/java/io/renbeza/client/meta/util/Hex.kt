package io.renbeza.client.meta.util

/**
 * Hexadecimal encoding and decoding.
 */
object Hex {

    /**
     * decodeBytes and decodeInts return these shared arrays for an input of exactly "00", so
     * callers must not change them.
     */
    internal const val ZERO_HEX = "00"
    internal val ZERO_BYTES: ByteArray = byteArrayOf(0)
    internal val ZERO_INTS = intArrayOf(0)

    private val HEX_DIGITS = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F')

    /**
     * Encode this [bytes] in the range, in hex string format.
     */
    fun encode(bytes: ByteArray, from: Int = 0, to: Int = bytes.size): String {

        if (!isValidRange(bytes.size, from, to)) throw IllegalArgumentException("[$from,$to] != ${bytes.size}")

        // Each byte becomes two characters, so a range of 3 bytes gives 6 chars.
        val chars = CharArray((to - from) shl 1)
        var idx = 0
        for (byte in from until to) {
            // The mask keeps the high nibble positive for negative bytes, so the byte -1 encodes
            // as "FF".
            chars[idx++] = HEX_DIGITS[(bytes[byte].toInt() shr 4) and 0xF]
            chars[idx++] = HEX_DIGITS[bytes[byte].toInt() and 0xF]
        }
        return String(chars)

    }

    /**
     * Encode this [ints] in the range to be parsed back into a byte array, in hex string format.
     */
    fun encode(ints: IntArray, from: Int = 0, to: Int = ints.size): String {

        if (!isValidRange(ints.size, from, to)) throw IllegalArgumentException("[$from,$to] != ${ints.size}")

        val chars = CharArray((to - from) shl 1)
        var idx = 0
        for (byte in from until to) {
            chars[idx++] = HEX_DIGITS[(ints[byte] shr 4) and 0xF]
            chars[idx++] = HEX_DIGITS[ints[byte] and 0xF]
        }
        return String(chars)

    }

    fun byteToHex(value: Byte): String =
        intToHex(value.toInt())

    /**
     * Only the low 8 bits are used, so 0x1AB encodes as "AB".
     */
    fun intToHex(value: Int): String =
        "${HEX_DIGITS[(value shr 4) and 0xF]}${HEX_DIGITS[value and 0xF]}"

    /**
     * Decode printable [hex] as UTF-8 text. `null` if blank.
     */
    fun decode(hex: String?): String? =
        if (hex.isNullOrBlank()) null else String(decodeBytes(hex), Charsets.UTF_8)

    /**
     * Formats an excerpt.
     */
    private fun excerpt(array: CharArray, offset: Int, index: Int): String {

        val max = array.size - 1
        // Shows up to two characters on each side of index, with ".." where text is cut off.
        val min = (index - 2).coerceAtLeast(offset)
        val end = (index + 2).coerceAtMost(max)

        return array.slice(min..end)
            .joinToString("", if (min > 0) "'.." else "'", if (end < max) "..'" else "'")

    }

    /**
     * `true` if the sub-range [from] (inclusive) to [to] (exclusive) is valid for this array of [size]
     */
    fun isValidRange(size: Int, from: Int, to: Int): Boolean =
        from >= 0 && from <= to && to <= size && (to - from) <= size

    /**
     * `true` if the sub-range [from] (inclusive) to [to] (exclusive) is valid for this [bytes] array
     */
    fun isValidRange(bytes: ByteArray, from: Int, to: Int): Boolean =
        isValidRange(bytes.size, from, to)

    /**
     * `true` if the sub-range [from] (inclusive) to [to] (exclusive) is valid for this [bytes] array
     */
    fun isValidRange(bytes: IntArray, from: Int, to: Int): Boolean =
        isValidRange(bytes.size, from, to)

    /**
     * Decode printable [hex] byte digits, from [offset] to the end of the array.
     *
     * If [clobber] is `true`, then the array is cleared after it is read.
     */
    fun decodeBytes(hex: CharArray, offset: Int = 0, clobber: Boolean = false): ByteArray {

        val len = hex.size - offset
        // An odd number of digits after offset is rejected before any decoding is done.
        if (len % 2 != 0) throw IllegalArgumentException("!${excerpt(hex, offset, offset)} ($len)")

        val bytes = ByteArray(len / 2)
        for (idx in offset until hex.size step 2) {
            bytes[(idx - offset) / 2] = ((digitValue(hex, offset, idx + 0) shl 4) + digitValue(hex, offset, idx + 1)).toByte()
        }
        // The input is overwritten only after a successful decode; when a digit is invalid the
        // exception leaves it untouched.
        if (clobber) fillRandom(hex)
        return bytes

    }

    /**
     * Decode printable [hex] byte digits, skipping the `0x` prefix if present.
     */
    fun decodeBytes(hex: String): ByteArray {

        if (hex == ZERO_HEX) return ZERO_BYTES
        // The "0x" prefix is matched in lowercase only; "0X" fails on the 'X' digit.
        return decodeBytes(hex.toCharArray(), if (!hex.startsWith("0x")) 0 else 0x2, clobber = false)

    }

    /**
     * Decode printable [hex] byte digits, from [offset] to the end of the array.
     *
     * If [clobber] is `true`, then the array is cleared after it is read.
     */
    fun decodeInts(hex: CharArray, offset: Int = 0, clobber: Boolean = false): IntArray {

        val len = hex.size - offset
        if (len % 2 != 0) throw IllegalArgumentException("!${excerpt(hex, offset, offset)} ($len)")

        val bytes = IntArray(len / 2)
        for (idx in offset until hex.size step 2) {
            bytes[(idx - offset) / 2] = (digitValue(hex, offset, idx + 0) shl 4) + digitValue(hex, offset, idx + 1)
        }
        if (clobber) fillRandom(hex)
        return bytes

    }

    /**
     * Decode printable [hex] byte digits, skipping the `0x` prefix if present.
     */
    fun decodeInts(hex: String): IntArray {

        if (hex == ZERO_HEX) return ZERO_INTS
        return decodeInts(hex.toCharArray(), if (!hex.startsWith("0x")) 0 else 0x2, clobber = false)

    }

    /**
     * Get the digit value at [index].
     */
    private fun digitValue(array: CharArray, offset: Int, index: Int): Int {
        // Both upper and lower case hex letters are accepted, so 'a' and 'A' both give 10.
        val byte1 = array[index].code
        return when {
            '0'.code <= byte1 && byte1 < '9'.code + 1 -> byte1 - '0'.code + 0x0
            'A'.code <= byte1 && byte1 < 'F'.code + 1 -> byte1 - 'A'.code + 0xA
            'a'.code <= byte1 && byte1 < 'f'.code + 1 -> byte1 - 'a'.code + 0xA
            else -> throw IllegalArgumentException("'${byte1.toChar()}' != ${excerpt(array, offset, index)} ($index)")
        }
    }

}

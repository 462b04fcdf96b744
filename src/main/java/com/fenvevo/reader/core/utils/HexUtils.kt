package com.fenvevo.reader.core.utils

/** Conversions between bytes, hex strings and big-endian integers for the reader protocol. */
object HexUtils {

    /** The big-endian value of [bytes] (the last 4 count for an Int). */
    @JvmStatic
    fun binaryBsToInt(bytes: ByteArray): Int = binaryBsToInt(bytes, bytes.size)

    /** The big-endian value of the first [length] bytes of [bytes]. */
    @JvmStatic
    fun binaryBsToInt(bytes: ByteArray, length: Int): Int {
        var value = 0
        for (i in 0 until minOf(length, bytes.size)) {
            // Masking with 0xFF stops a byte of 0x80 or more from sign-extending: 80 00 gives
            // 32768.
            value = (value shl 8) or (bytes[i].toInt() and 0xFF)
        }
        return value
    }

    /** Upper-case hex of [bytes], two digits a byte. */
    @JvmStatic
    fun bsToString(bytes: ByteArray): String = bsToString(bytes, true)

    /**
     * Upper-case hex of [bytes], two digits a byte. Leading zero bytes are kept either way ([leadingZeros]):
     * the frames' length fields have a fixed width.
     */
    @JvmStatic
    fun bsToString(bytes: ByteArray, leadingZeros: Boolean): String =
        bytes.joinToString("") { "%02X".format(it.toInt() and 0xFF) }

    /**
     * [value] as big-endian bytes: as few as it needs, but at least [minLength] and at most [maxLength]
     * (the high bytes are cut). [unsigned] false keeps a sign bit free.
     */
    @JvmStatic
    fun intToBinaryBs(value: Int, maxLength: Int, minLength: Int, unsigned: Boolean): ByteArray {
        var length = 1
        // Counts bytes up to the highest non-zero one: 0x1234 needs 2, and 0 still needs 1.
        while (length < 4 && (value ushr (8 * length)) != 0) length++
        if (!unsigned && length < 4 && (value ushr (8 * length - 1)) and 1 == 1) length++
        length = length.coerceAtLeast(minLength).coerceAtMost(maxLength)
        // Example: 0x80 with unsigned false gives 00 80; with maxLength 1 it gives 80. A negative
        // value always takes 4 bytes before the limits.
        return ByteArray(length) { i -> (value ushr (8 * (length - 1 - i))).toByte() }
    }

    /** Upper-case hex of [value] in an even number of digits. */
    @JvmStatic
    fun intToHexString(value: Int): String {
        val hex = Integer.toHexString(value).uppercase()
        // Example: 10 gives A, padded to 0A. A negative value gives the eight digits of its two's
        // complement.
        return if (hex.length % 2 == 1) "0$hex" else hex
    }

    /** Upper-case hex of [value] in [byteCount] bytes (2 digits each). */
    @JvmStatic
    fun intToHexString(value: Int, byteCount: Int): String =
        intToHexString(value).padStart(byteCount * 2, '0').takeLast(byteCount * 2)

    /** The bytes of a hex string ("01A0" gives 0x01, 0xA0). */
    @JvmStatic
    fun stringToBytes(hex: String): ByteArray {
        // An odd-length string gets a leading zero: ABC gives 0A BC. A character that is not a hex
        // digit makes toInt(16) throw NumberFormatException.
        val clean = if (hex.length % 2 == 1) "0$hex" else hex
        return ByteArray(clean.length / 2) { i -> clean.substring(2 * i, 2 * i + 2).toInt(16).toByte() }
    }

    /** Upper-case hex of the UTF-8 bytes of [text]. */
    @JvmStatic
    fun stringToHexUTF8(text: String): String = bsToString(text.toByteArray(Charsets.UTF_8))
}

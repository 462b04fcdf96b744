package com.fenvevo.reader.core.utils.tlv

/** BER lengths: one byte below 0x80, else 0x81/0x82... followed by the length's bytes. */
object TlvBERHelper {

    /**
     * Example: 200 gives 81 C8, and 300 gives 82 01 2C. Lengths above 0xFFFFFF lose their highest
     * byte.
     */
    @JvmStatic
    fun serializeLength(length: Int): ByteArray = when {
        length < 0x80 -> byteArrayOf(length.toByte())
        length <= 0xFF -> byteArrayOf(0x81.toByte(), length.toByte())
        length <= 0xFFFF -> byteArrayOf(0x82.toByte(), (length shr 8).toByte(), length.toByte())
        else -> byteArrayOf(0x83.toByte(), (length shr 16).toByte(), (length shr 8).toByte(), length.toByte())
    }
}

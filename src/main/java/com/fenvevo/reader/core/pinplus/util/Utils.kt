package com.fenvevo.reader.core.pinplus.util

/** Helpers of the PIN+ framing. */
object Utils {
    /** Bit 8 of the module byte marks a frame protected by secure messaging. */
    private const val PROTECTED_FLAG = 0x80

    /** Whether [frame] (with its 2-byte length unless [withoutLength]) is protected. */
    @JvmStatic
    fun isProtected(frame: ByteArray, withoutLength: Boolean): Boolean {
        // With the length field the module byte sits at index 3, after the 2 length bytes and the
        // sequence byte; without it, at index 1.
        val moduleIndex = if (withoutLength) 1 else LENGTH_BYTES + 1
        // A frame too short to hold a module byte counts as unprotected.
        return frame.size > moduleIndex && frame[moduleIndex].toInt() and PROTECTED_FLAG != 0
    }

    /** [length] as the 2-byte big-endian length field of a frame or block. */
    @JvmStatic
    fun getBlockLengthBytes(length: Int): ByteArray = byteArrayOf((length shr 8).toByte(), length.toByte())

    private const val LENGTH_BYTES = 2
}

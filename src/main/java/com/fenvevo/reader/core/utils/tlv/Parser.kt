package com.fenvevo.reader.core.utils.tlv

/** Reads a list of BER-TLV objects (one level) from a byte array. */
object Parser {

    /** The objects from [offset] to the end of [bytes]; parsing stops at a truncated object. */
    @JvmStatic
    fun parse(bytes: ByteArray, offset: Int): List<TlvObj> {
        val result = mutableListOf<TlvObj>()
        var i = offset
        while (i < bytes.size) {
            val tagStart = i
            // Multi-byte tag: low five bits all set, then bytes while bit 8 is set.
            if (bytes[i].toInt() and 0x1F == 0x1F) {
                i++
                while (i < bytes.size && bytes[i].toInt() and 0x80 != 0) i++
            }
            // Steps past the last tag byte. A tag with no length byte after it ends the parse.
            i++
            if (i >= bytes.size) break
            val tag = bytes.copyOfRange(tagStart, i)
            var length = bytes[i].toInt() and 0xFF
            i++
            if (length and 0x80 != 0) {
                // Long form: 82 01 00 means the next 2 bytes give the length, here 256.
                val count = length and 0x7F
                length = 0
                repeat(count) {
                    // A length cut off part-way ends the parse with the objects read so far.
                    if (i >= bytes.size) return result
                    length = (length shl 8) or (bytes[i].toInt() and 0xFF)
                    i++
                }
            }
            // A value that runs past the end is not added, and parsing stops there.
            if (i + length > bytes.size) break
            result.add(TlvObj(tag, bytes.copyOfRange(i, i + length)))
            i += length
        }
        return result
    }
}

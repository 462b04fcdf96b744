package com.fenvevo.reader.core.utils.tlv

/** One BER-TLV object: its tag bytes and its value bytes. */
class TlvObj(val tag: ByteArray, val valueBytes: ByteArray) {
    /**
     * Tag bytes 9F 02 give 0x9F02. Tags longer than four bytes lose their first bytes.
     */
    val tagAsInteger: Int
        get() = tag.fold(0) { acc, b -> (acc shl 8) or (b.toInt() and 0xFF) }
}

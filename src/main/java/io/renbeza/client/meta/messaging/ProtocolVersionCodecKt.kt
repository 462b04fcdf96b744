package io.renbeza.client.meta.messaging

/**
 * Encodes the [ProtocolVersion] into a single integer, with the
 * [ProtocolVersion.format] in the upper 16 bits, combined with the
 * [ProtocolVersion.version].
 */
fun ProtocolVersion.encodeVersion(): Int {
    // Format 2, version 5 encodes to 0x20005. A version outside 0..0xFFFF overlaps the format
    // bits.
    return (format shl 16) or
            version
}

/**
 * Decodes the encoded [ProtocolVersion] value back into a
 * [ProtocolVersion] object.
 *
 * @see [encodeVersion]
 */
fun Int.decodeVersion(): ProtocolVersion {
    return ProtocolVersion(
        (this and 0xFFFF).toShort().toInt(),
        this ushr 16,
    )
}

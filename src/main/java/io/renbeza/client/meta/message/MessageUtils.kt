/*
 * Packs an envelope's header into the integer fields of an Android Message and reads it back: the
 * id goes in what, the protocol in arg1 and the sequence in arg2.
 */
package io.renbeza.client.meta.message

import android.os.Message
import io.renbeza.client.meta.messaging.BundleMapper
import io.renbeza.client.meta.messaging.MessageId
import io.renbeza.client.meta.messaging.ProtocolVersion
import io.renbeza.client.meta.messaging.Sequence
import kotlin.math.abs

object MessageUtils {

    const val logTag = "msg"

    fun readProtocol(message: Message): ProtocolVersion {
        val f = message.arg1
        // toShort sign-extends the low half, so versions must stay within 0..32767 to read back
        // unchanged; for example format 1 with version 2 writes 65538, which reads back as version
        // 2, format 1.
        return ProtocolVersion(f.toShort().toInt(), f ushr 16)
    }

    // arg1 carries the format in the high 16 bits and the version in the low 16 bits
    fun writeProtocol(message: Message, protocol: ProtocolVersion) {
        message.arg1 = (protocol.format shl 16) or protocol.version
    }

    /**
     * Sequence 0 reads back as not a reply, since -0 equals 0.
     */
    fun readSequence(message: Message): Sequence = message.arg2.let { Sequence(abs(it), it < 0) }

    // A negative arg2 marks a reply
    fun writeSequence(message: Message, sequence: Sequence) {
        message.arg2 = if (sequence.reply) -sequence.sequence else sequence.sequence
    }

    fun readId(message: Message): MessageId = BundleMapper.unpackCode(message.what)

    fun writeId(message: Message, id: MessageId) {
        message.what = BundleMapper.packCode(id)
    }
}

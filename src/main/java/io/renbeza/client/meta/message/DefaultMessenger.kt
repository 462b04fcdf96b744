/*
 * Concrete messenger that uses the ResultBundle key schema for format 1 and above and the default
 * Settings codec for version 1 and above, building its envelopes as Packet values. Locally built
 * messages draw a fresh sequence from the base counter. Replies keep the request's id and sequence
 * with the reply bit set. Per-message headers come from the request policy, with a shared default
 * as the fallback.
 */
package io.renbeza.client.meta.message

import android.os.Messenger
import android.os.PersistableBundle
import io.renbeza.client.meta.codec.ResultBundle
import io.renbeza.client.meta.codec.Settings
import io.renbeza.client.meta.messaging.BundleKey
import io.renbeza.client.meta.messaging.BundleSchema
import io.renbeza.client.meta.messaging.Codec
import io.renbeza.client.meta.messaging.Envelope
import io.renbeza.client.meta.messaging.MessageHeader
import io.renbeza.client.meta.messaging.MessageId
import io.renbeza.client.meta.messaging.ProtocolVersion
import io.renbeza.client.meta.messaging.RequestPolicy
import io.renbeza.client.meta.messaging.Sequence

/**
 * Passes format 1 to the base, so without an explicit protocol the default is the given version
 * with format 1.
 */
class DefaultMessenger(
        version: Int = 1,
        name: String,
        options: RequestPolicy,
        protocols: Set<ProtocolVersion>? = null
) : BaseMessenger(1, version, name, options, protocols) {

    /**
     * Used whenever options has no header for a message id, and carries only the policy's
     * confirmation setting.
     */
    private val defaultPolicy = MessageHeader(hasConfirmation = options.hasConfirmation)

    fun policyFor(messageId: MessageId) = options.optionsFor(messageId) ?: defaultPolicy

    override fun newMessage(
            id: MessageId,
            protocol: ProtocolVersion,
            sequence: Sequence,
            statusCode: Int,
            data: Map<BundleKey<PersistableBundle>, PersistableBundle>?,
            remote: Messenger?,
            tag: String?): ResultBundle {
        // Status flags are recomputed from data on top of statusCode, and a null map becomes
        // empty; the sender is the literal remote when a remote messenger is present, otherwise
        // this messenger's name.
        return Packet(
                checkStatus(protocol, data, statusCode),
                protocol,
                remote?.let { "remote" } ?: name,
                tag.orEmpty(),
                id, sequence, policyFor(id), data.orEmpty(), remote
        )
    }

    /**
     * Formats below 1 get no schema, which makes checkStatus and fromMessage add FLAG_FAILED and
     * toMessage throw.
     */
    override fun getFormat(protocol: ProtocolVersion): BundleSchema? =
        if (protocol.format >= 1) ResultBundle.keysHolder else null

    override fun getVersion(protocol: ProtocolVersion): Codec? =
        if (protocol.version >= 1) Settings.defaultModule else null

    /**
     * Lists this messenger, then the result, extras and failure keys one per line, each with the
     * adapter the default codec holds for it.
     */
    override fun getTag(): String? = StringBuilder(toString())
            .append("\n - ").append(ResultBundle.resultKey).append(" = ")
            .append(Settings.defaultModule.adapterFor(ResultBundle.resultKey))
            .append("\n - ").append(ResultBundle.extrasKey).append(" = ")
            .append(Settings.defaultModule.adapterFor(ResultBundle.extrasKey))
            .append("\n - ").append(ResultBundle.failureKey).append(" = ")
            .append(Settings.defaultModule.adapterFor(ResultBundle.failureKey))
            .toString()

    /**
     * incrementAndGet makes the first built message sequence 1, and replyTo is left null.
     */
    override fun buildMessage(
            id: MessageId,
            data: Map<BundleKey<PersistableBundle>, PersistableBundle>?,
            protocol: ProtocolVersion,
            tag: String?,
    ): ResultBundle = Packet(
            checkStatus(protocol, data),
            protocol,
            name, tag.orEmpty(),
            id, Sequence(getCounter().incrementAndGet(), false), policyFor(id),
            data.orEmpty(), null
    )

    /**
     * Reuses the request's id and sequence number with reply set, so writeSequence sends it
     * negated; for example sequence 7 goes out as arg2 -7.
     */
    override fun buildReply(
            message: Envelope,
            reply: Map<BundleKey<PersistableBundle>, PersistableBundle>?,
            protocol: ProtocolVersion,
            tag: String?
    ): ResultBundle = Packet(
            checkStatus(protocol, reply),
            protocol, name, tag.orEmpty(),
            message.id, message.sequence.copy(reply = true), policyFor(message.id),
            reply.orEmpty(), null
    )
}

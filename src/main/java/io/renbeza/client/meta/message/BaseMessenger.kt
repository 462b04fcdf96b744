/*
 * Converts between Android Message objects and Envelope values for a MessageHub. Subclasses supply
 * the bundle schema for each protocol and build the concrete envelope through newMessage and
 * getFormat. Incoming messages go through fromMessage, which reads the id, protocol and sequence
 * via MessageUtils, pulls one PersistableBundle per schema key and turns gaps into status flags.
 * Outgoing envelopes go through toMessage, which writes the same header fields and bundles back.
 * The chosen default protocol and a shared sequence counter are the mutable state.
 */
package io.renbeza.client.meta.message

import android.os.Message
import android.os.Messenger
import android.os.Parcelable
import android.os.PersistableBundle
import android.util.Log
import io.renbeza.client.meta.messaging.BundleKey
import io.renbeza.client.meta.messaging.Envelope
import io.renbeza.client.meta.messaging.MessageException2
import io.renbeza.client.meta.messaging.MessageHub
import io.renbeza.client.meta.messaging.ProtocolVersion
import io.renbeza.client.meta.messaging.RequestPolicy
import io.renbeza.client.meta.messaging.Sequence
import io.renbeza.client.meta.messaging.MessageId
import io.renbeza.client.meta.util.describe
import java.util.concurrent.atomic.AtomicInteger

abstract class BaseMessenger(
        format: Int,
        version: Int,
        override val name: String,
        final override val options: RequestPolicy,
        protocolSet: Set<ProtocolVersion>? = null
) : MessageHub {

    val log = options.log.plus(MessageUtils.logTag)

    private val sequenceCounter = AtomicInteger(0)

    /**
     * Declared before protocols because that initializer falls back to this value; an explicit
     * protocol in options wins over the constructor's version and format.
     */
    private var currentProtocol = options.protocol ?: ProtocolVersion(version, format)

    /**
     * Sorted so that first() in the init block is the lowest supported protocol; with no set
     * given, the list holds only the current protocol.
     */
    final override val protocols = protocolSet?.toList()?.sorted() ?: listOf(currentProtocol)

    init {
        // If the requested protocol is not among the supported ones, the default switches to the
        // first sorted entry, which supports() accepts.
        if (!protocols.contains(currentProtocol)) {
            removeProtocol(protocols.first())
        }
    }

    /**
     * Adds flags to code without clearing any: a null or empty bundle under the schema's primary
     * key adds FLAG_NO_DATA, an unknown format adds FLAG_FAILED, and a null map adds
     * FLAG_NO_OPTIONS; for example code 1 with a known format and data null gives 1 or 4 or 8 =
     * 13.
     */
    fun checkStatus(protocol: ProtocolVersion,
                    data: Map<BundleKey<PersistableBundle>, PersistableBundle>?,
                    code: Int = 0
    ): Int {
        var ret = code
        getFormat(protocol)?.also { d ->
            if (data?.get(d.primaryKey)?.isEmpty != false) {
                ret = ret or Envelope.FLAG_NO_DATA
            }
        } ?: run {
            ret = ret or Envelope.FLAG_FAILED
        }
        if (data == null) {
            ret = ret or Envelope.FLAG_NO_OPTIONS
        }
        return ret
    }

    override fun fromMessage(msg: Message): Envelope {

        var flags = 0

        val replyTo = msg.replyTo
        // A missing replyTo only adds a warning flag, and the envelope is still built.
        if (replyTo == null) {
            log.log(Log.ERROR, "__a4d6fe8b2432ac6e000d846750b037a7a1fc12629555b1f70df872bc28c937bf__%s__1b98ce22e8b882a24b047a8c7358d911__%s",
                    msg, this)
            flags = flags or Envelope.FLAG_WARNING
        }

        val protocol = MessageUtils.readProtocol(msg)

        val data = mutableMapOf<BundleKey<PersistableBundle>, PersistableBundle>()
        // Each schema key is read separately, so one failing bundle is logged and flagged without
        // stopping the others; empty bundles are left out of the map.
        getFormat(protocol)?.also { d ->
            d.forEach {
                try {
                    getBundle(msg, it.key)?.takeIf { e -> e.isEmpty.not() }?.also { b ->
                        data[it] = b
                    }
                } catch (e: Exception) {
                    log.log(Log.ERROR, e,
                            "__53de0caab45b43306c55fa11159486756410488d84bf15787acde0b4797366df__%s__1b98ce22e8b882a24b047a8c7358d911__%s",
                            it, msg)
                    flags = flags or Envelope.FLAG_NO_REPLY_TO
                }
            }
            // The primary key counts as missing whether its bundle was absent, empty or failed to
            // read.
            if (data[d.primaryKey] == null) {
                flags = flags or Envelope.FLAG_NO_DATA
            }
        } ?: run {
            // With no schema for this format, data stays empty and the envelope is marked failed.
            log.log(Log.ERROR, "__74bae73ad6c4e89900437f7abdee8afb05f3a63b09a9d62e89c891d272bf1147__%s__1b98ce22e8b882a24b047a8c7358d911__%s",
                    protocol, msg)
            flags = flags or Envelope.FLAG_FAILED
        }

        // Header values come back through MessageUtils, so a reply sequence written as a negative
        // arg2 arrives with reply set.
        return newMessage(MessageUtils.readId(msg), protocol, MessageUtils.readSequence(msg),
                flags, data, replyTo, null)
    }

    /**
     * Returns a bundle only when the message data holds a non-empty PersistableBundle under key;
     * peekData does not create a data bundle on a message that has none, and the class loader is
     * set before the parcelable is read.
     */
    fun getBundle(message: Message, key: String): PersistableBundle? {
        message.peekData()?.also { b ->
            b.classLoader = BaseMessenger::class.java.classLoader
            (b.getParcelable<Parcelable>(key) as? PersistableBundle)?.also {
                if (it.size() > 0) {
                    return it
                }
            }
        }
        return null
    }

    override fun toMessage(message: Envelope, from: Messenger?): Message {
        // Header fields go into what, arg1 and arg2, and the bundles go into the data bundle, one
        // per schema key.
        val msg = Message.obtain()
        MessageUtils.writeId(msg, message.id)
        MessageUtils.writeProtocol(msg, message.protocol)
        MessageUtils.writeSequence(msg, message.sequence)
        msg.replyTo = from
        (getFormat(message.protocol) ?: throw MessageException2(message, "!" + message.protocol))
                .forEach {
                    // An unknown format throws MessageException2 before any bundle is written;
                    // putBundle skips null or empty bundles.
                    putBundle(msg, it.key, message.getBundleFor(it))
                }
        return msg
    }

    abstract fun newMessage(
            id: MessageId,
            protocol: ProtocolVersion,
            sequence: Sequence,
            statusCode: Int,
            data: Map<BundleKey<PersistableBundle>, PersistableBundle>?,
            remote: Messenger?,
            tag: String? = null
    ): Envelope

    /**
     * Writing through message.data creates the data bundle if needed; the return value tells
     * whether anything was stored.
     */
    fun putBundle(message: Message, key: String, chunk: PersistableBundle?): Boolean {
        if (chunk != null && !chunk.isEmpty) {
            message.data.putParcelable(key, chunk)
            return true
        }
        return false
    }

    final override fun supports(protocol: ProtocolVersion): Boolean = protocols.contains(protocol)

    /**
     * Sets the value returned by getDefaultProtocol to protocol when it is supported; an
     * unsupported protocol is ignored.
     */
    final override fun removeProtocol(protocol: ProtocolVersion) {
        if (supports(protocol)) {
            currentProtocol = protocol
        }
    }

    /**
     * Shared counter that subclasses increment to number new outgoing messages.
     */
    fun getCounter(): AtomicInteger {
        return sequenceCounter
    }

    final override fun getDefaultProtocol(): ProtocolVersion {
        return currentProtocol
    }

    override fun toString(): String {
        return describe(arrayOf(currentProtocol, options))
    }
}

package io.renbeza.client.meta.messaging

import android.os.Message
import android.os.Messenger
import android.os.PersistableBundle
import io.renbeza.client.meta.message.DefaultMessenger
import io.renbeza.client.meta.util.Named

/**
 * A message hub converts between [Envelope]s and android [Message]s for its supported [ProtocolVersion]s.
 */
interface MessageHub : Named, Iterable<ProtocolVersion> {

    /**
     * @return the list of supported protocols
     */
    fun getProtocols(): List<ProtocolVersion>

    /**
     * Converts the given envelope into an android message sent from [from].
     */
    fun toMessage(envelope: Envelope, from: Messenger): Message?

    /**
     * Converts the given android message into an [Envelope].
     */
    fun fromMessage(data: Message?): Envelope

    /**
     * Builds a reply [Envelope] for the given [from] envelope.
     *
     * @param from the envelope replied to
     * @param reply the message data that should be sent
     * @param protocol the protocol to use, defaulting to that of [from]
     * @param tag optional tag, defaulting to the label of [from]
     *
     * @return the created envelope
     *
     * @see buildMessage
     */
    fun buildReply(
        from: Envelope,
        reply: Map<BundleKey<PersistableBundle>, PersistableBundle>,
        protocol: ProtocolVersion = from.protocol,
        tag: String? = from.label,
    ): Envelope

    /**
     * Builds an outgoing message [Envelope] for the given [MessageId] with the data
     * given by [data].
     *
     * @param id the id of the sent message
     * @param data the message data that should be sent
     * @param protocol the protocol to use, defaulting to the hub's default protocol
     * @param tag optional tag
     *
     * @return the created envelope
     */
    fun buildMessage(id: MessageId, data: Map<BundleKey<PersistableBundle>, PersistableBundle>, protocol: ProtocolVersion = defaultProtocol, tag: String? = null,): Envelope

    /**
     * @return true if this message hub supports the given message [protocol]
     */
    fun supports(protocol: ProtocolVersion): Boolean

    /**
     * Removes the given protocol from this hub.
     *
     * @param protocol the protocol to remove
     **/
    fun removeProtocol(protocol: ProtocolVersion)

    /**
     * @return the format for the given protocol, the default protocol otherwise
     */
    fun getFormat(protocol: ProtocolVersion = defaultProtocol): BundleSchema

    /**
     * @return the default protocol version
     */
    val defaultProtocol: ProtocolVersion

    /**
     * @return the version for the given protocol, the default protocol otherwise
     */
    fun getVersion(protocol: ProtocolVersion = defaultProtocol): Codec

    /**
     * Redeclared from Named so that the name is part of this interface's contract.
     */
    override val name: String

    /**
     * @return the options of this [MessageHub]
     */
    val options: RequestPolicy

    /**
     * Iterating the hub walks getProtocols(), so removeProtocol is reflected in later iterations.
     */
    override fun iterator(): Iterator<ProtocolVersion> = getProtocols().iterator()

    /**
     * @return the tag of this hub
     */
    val tag: String

    /**
     * Factory for creating instances of [MessageHub].
     */
    companion object Factory {

        /**
         * @return a new message hub with the given name and protocols of the specified implementation [version]
         */
        fun create(version: Int = 1, name: String, options: RequestPolicy, protocols: Set<ProtocolVersion>?): MessageHub {
            // The version argument goes to DefaultMessenger unchanged, and every factory method
            // here ends up in this call.
            return DefaultMessenger(version, name, options, protocols)
        }

        /**
         * @return a new message hub without any protocol versions of the specified implementation [version]
         */
        fun createWithoutProtocols(version: Int = 1, name: String, options: RequestPolicy): MessageHub {
            // A null protocol set is what sets this apart from creating with an empty set; what
            // null means is left to DefaultMessenger.
            return create(version, name, options, null)
        }

        /**
         * @return a new message hub with the given protocol ids of the specified implementation [version]
         */
        fun createFromIds(version: Int = 1, name: String, protocols: Collection<Int>, options: RequestPolicy): MessageHub {
            // Each id becomes a ProtocolVersion before the set is built, so duplicate ids such as
            // 1, 1, 2 give two protocols.
            return create(
                version = version,
                name = name,
                protocols = protocols.map(::ProtocolVersion).toSet(),
                options = options
            )
        }
    }
}

/*
 * Assembles the bundle map for one outgoing message or reply and then wraps it in an envelope. A
 * Builder holds the header codec, the failure codec and the payload marshaller, and it creates
 * instances either for a message id and protocol or from a received envelope, whose request id and
 * envelope are copied over. Callers set the request, options, data, failure and session id through
 * the fluent with-methods. They then call build, buildMap or buildMessage only once, because a
 * second build raises failure 310.
 */
package io.renbeza.client.meta.bundles

import android.os.PersistableBundle
import io.renbeza.client.Action
import io.renbeza.client.meta.codec.RequestType
import io.renbeza.client.meta.codec.ResponseCodes2
import io.renbeza.client.meta.codec.ResultBundle
import io.renbeza.client.meta.codec.Settings
import io.renbeza.client.meta.dispatch.ActionInvocation
import io.renbeza.client.meta.dispatch.DefaultClient
import io.renbeza.client.meta.dispatch.FailureImpl
import io.renbeza.client.meta.dispatch.ManagedRequest
import io.renbeza.client.meta.dispatch.RequestOptionsImpl
import io.renbeza.client.meta.logging2.Logger2
import io.renbeza.client.meta.messaging.Buildable
import io.renbeza.client.meta.messaging.BundleKey
import io.renbeza.client.meta.messaging.Envelope
import io.renbeza.client.meta.messaging.MessageHub
import io.renbeza.client.meta.messaging.MessageId
import io.renbeza.client.meta.messaging.ProtocolVersion
import io.renbeza.client.meta.messaging.Ticket
import io.renbeza.client.meta.messaging.mapOfChunks
import io.renbeza.client.meta.messaging.putValue

class MessageBuilder<A: Action<*>> private constructor(
    private val headerMarshaller: BundleCodec, 
	private val failureMarshaller: FailureCodec,
	private val marshaller: Marshaller<A>?,
	private val messageId: MessageId,
	override val protocol: ProtocolVersion,
): Buildable {

	class Builder<A: Action<*>> (val headerMarshaller: BundleCodec, val failureMarshaller: FailureCodec, private val marshaller: Marshaller<A>? = null) {

		constructor(client: DefaultClient) : this(BundleMapper.newMonitor(client), BundleMapper.newAdapter(client))
		/**
		 * One marshaller serves as the header codec, the failure codec and the payload marshaller,
		 * so it must fill all three roles.
		 */
		constructor(marshaller: Marshaller<A>) : this(marshaller, marshaller, marshaller)

		fun createFromMessage(message: Envelope): MessageBuilder<A> {
			return MessageBuilder(headerMarshaller, failureMarshaller, marshaller, message.id, message.protocol).apply {
				requestId = message.requestId
				this.message = message
			}
		}

		fun createFor(messageId: MessageId, protocol: ProtocolVersion): MessageBuilder<A> {
			return MessageBuilder(headerMarshaller, failureMarshaller, marshaller, messageId, protocol)
		}
	}
	
	var request: ManagedRequest? = null
	var message: Envelope? = null
		private set
	private var requestId: Ticket? = null
	private var options: RequestOptionsImpl? = null
	private var posData: PersistableBundle? = null
	
	private var info: ActionInvocation<A>? = null
	private var data: Any? = null
	private var sessionId: String? = null

	private var failure: FailureImpl? = null
	
	private var built = false
	
	fun withRequest(request: ManagedRequest): MessageBuilder<A> {
		this.request = request
		// The unchecked cast assumes the request's info was made for the same action type A.
		// Position data from the options replaces any value set earlier through withPosData.
		this.info = request.info as ActionInvocation<A>
		val options = request.options
		this.withOptions(options)
		this.posData = options.posData
		return this
	}

	fun withOptions(options: RequestOptionsImpl?): MessageBuilder<A> {
		// Passing null clears any options set before.
		this.options = options?.lock(1, true)
		return this
	}

	fun withPosData(posData: PersistableBundle?): MessageBuilder<A> {
		this.posData = posData
		return this
	}

	fun withInfo(info: ActionInvocation<A>, data: Any? = null): MessageBuilder<A> {
		this.info = info
		if (data != null) {
			this.data = data
		}
		return this
	}

	fun withFailure(failure: FailureImpl?): MessageBuilder<A> {
		this.failure = failure
		return this
	}

	fun withData(data: Any?): MessageBuilder<A> {
		this.data = data
		return this
	}

	fun withSessionId(sessionId: String?): MessageBuilder<A> {
		if (sessionId != null) {
			this.sessionId = sessionId
		}
		return this
	}
	
	fun resolveRequestId(): Ticket? {
		// The first non-null value wins: the id copied from a received envelope, then the
		// request's id, then the options' request key.
		return requestId ?: request?.requestId ?: options?.requestKey
	}
	
	/**
	 * A set failure outranks the message code, so an ack code with a failure still gives FAILED.
	 * Both the ack and ackReply codes map to ACK, and any other code, or a null id, gives
	 * SUCCEEDED.
	 */
	fun resolveStatus(messageId: MessageId? = null): RequestType {
		if (failure != null) return RequestType.FAILED
		if (messageId?.code == ResponseCodes2.ack.code) return RequestType.ACK
		if (messageId != null && messageId.code == ResponseCodes2.ackReply.code) return RequestType.ACK
		return RequestType.SUCCEEDED
	}

	override fun build(): Map<BundleKey<PersistableBundle>, PersistableBundle?> {
		return buildMap(null)
	}

	override fun toString(): String {
		return "$messageId - $protocol"
	}

	/**
	 * Throws if the header codec has no logger.
	 */
	val log: Logger2
		get() = headerMarshaller.log!!

	fun buildMap(sessionId: String?): MutableMap<BundleKey<PersistableBundle>, PersistableBundle?> {
		// Locking on the instance makes the check and set of built atomic, so two concurrent
		// callers cannot both build the same message.
		synchronized(this) {
			if (built) FailureImpl(code = 310, message = "already built").raiseFailureException(request)
			// A null argument keeps the session id set earlier through withSessionId.
			if (sessionId != null) { this.sessionId = sessionId }
			
			built = true
			
			val hh = ResultBundle.keysHolder
			
			val header = headerMarshaller.buildHeader(
				sessionId = this.sessionId, requestId = this@MessageBuilder.resolveRequestId(),
				request = this.request, options = this.options, 
				status = this.resolveStatus(messageId),
				protocol = protocol
			)
			
			val failure = failureMarshaller.toBundle(failure, protocol)

			// With action info the marshaller alone decides the data; otherwise raw data is used or wrapped in a bundle
			val info = this.info
			val data = if (info != null) marshaller?.marshal(
				messageId = messageId,
				requestId = resolveRequestId(),
				info = info,
				data = this.data,
				protocol = protocol
			) else data?.let { it as? PersistableBundle ?: data?.let { 
				// Data that is not a bundle, for example a String, is stored under the data key of
				// a new bundle, while a PersistableBundle is used as it is.
				PersistableBundle().apply {
					this.putValue(Settings.ConfigKeys.dataKey, it)
				}
			} }
			
			return mapOfChunks(
				hh.resultKey to header,
				hh.failureKey to failure,
				hh.posDataKey to posData,
			).also { map ->
				if (data != null) {
					// The extras entry is added only when there is data, while the header, failure
					// and position entries always go to mapOfChunks, even when they are null.
					map[hh.extrasKey] = data
				}
			}
		}
	}

	fun buildMessage(connection: ClientConnection): Pair<Envelope?, Exception?> {
		try {
			val bundles = buildMap(connection.targetName)
			// A stored envelope makes this a reply to that envelope; otherwise a new message is
			// built from the id and protocol.
			val message = message?.let { MessageHub.buildReply(connection.negotiator, it, bundles) } ?: MessageHub.buildMessage(connection.negotiator, messageId, bundles, protocol)
			return message to null
		}
		catch (core: Exception) {
			headerMarshaller.log?.error(core, "Could not build message: %s -> %s", this, connection)
			return null to core
		}
	}

}

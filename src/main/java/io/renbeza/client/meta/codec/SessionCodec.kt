package io.renbeza.client.meta.codec

import android.os.Bundle
import android.os.Message
import android.os.Messenger
import android.os.PersistableBundle
import io.renbeza.client.Failure
import io.renbeza.client.Tier
import io.renbeza.client.meta.CallbackIds
import io.renbeza.client.meta.dispatch.ClientFailure
import io.renbeza.client.meta.messaging.MessageId

/**
 * The wire form of the session with the payment app, shared by the client and by whatever answers it: a
 * `Message` whose `what` is the packed [MessageId], `arg1` the protocol, `arg2` the sequence (negative on a
 * reply), `replyTo` the sender, and whose data holds one [PersistableBundle] each for the header, the payload
 * ("extras") and the failure. The tree names the message tables ([ResponseCodes2], [StatusCodes]) but not
 * the key strings, so the keys here are this codec's own.
 */
object SessionCodec {

    /**
     * Written into arg1 of every message this codec builds; read back as Envelope.protocol.
     */
    const val PROTOCOL = 40

    const val KEY_HEADER = "header"
    const val KEY_EXTRAS = "extras"
    const val KEY_FAILURE = "failure"

    const val HEADER_REQUEST_ID = "requestId"
    const val HEADER_REQUEST_TYPE = "requestType"
    const val HEADER_SESSION_ID = "sessionId"
    const val HEADER_INTEGRATOR = "integrator"
    const val HEADER_CLIENT_PACKAGE = "clientPackage"

    const val TYPE_ACK = "ACK"
    const val TYPE_SUCCEEDED = "SUCCEEDED"
    const val TYPE_FAILED = "FAILED"

    const val FAILURE_CODE = "code"
    const val FAILURE_DETAILED_CODE = "detailedCode"
    const val FAILURE_MESSAGE = "message"

    /** Session messages (group 0). */
    val HELLO = ResponseCodes2.code10
    val PING = ResponseCodes2.code20
    val DISCONNECT = ResponseCodes2.code200

    /** Transaction messages (group 10). */
    val PAYMENT = StatusCodes.CODE_1000
    val REFUND = StatusCodes.CODE_2000
    val CANCEL = StatusCodes.CODE_2100
    val GET_TRANSACTION = StatusCodes.CODE_3000
    val GET_RECEIPT = StatusCodes.CODE_4000
    val PROCESS_PENDING = StatusCodes.CODE_8000
    val LOYALTY = StatusCodes.CODE_10000
    val GET_TRANSACTIONS = StatusCodes.FIRST_RANGE
    val GET_BATCHES = StatusCodes.CODE_500

    /** Config messages (group 20). */
    val LOGIN = ErrorCodes.code1000
    val RELEASE = ErrorCodes.code1100
    val GET_CAPABILITIES = ErrorCodes.code3000
    val LAUNCH = ErrorCodes.code5000
    val LOGIN_AT = ErrorCodes.code1010
    val CONFIGURE = ErrorCodes.code2000
    val CONFIGURE_AT = ErrorCodes.code2100
    val GET_RENBEZA_KEY = ErrorCodes.code3500
    val GET_STORE = ErrorCodes.code4000
    val GET_STORES = ErrorCodes.code4100
    val GET_RUNTIME = ErrorCodes.code4200

    const val LAUNCH_ACTION = "action"
    const val APP_LOCALE = "appLocale"
    const val POS_DATA = "posData"
    const val RESULT = "result"

    /** Callbacks from the payment app during a transaction request (group 10, code = callback id). */
    val ON_AMOUNT = MessageId(CallbackIds.CALLBACK_ON_AMOUNT, StatusCodes.COUNT)
    /**
     * The code of a callback is its callback id, so these ids are compared with what arrives, not
     * with the table codes.
     */
    val ON_PROCESSING = MessageId(CallbackIds.CALLBACK_ON_PROCESSING, StatusCodes.COUNT)

    /**
     * Config callbacks use group 20 as a literal, the group the config messages above are listed
     * under.
     */
    val ON_CREDENTIALS = MessageId(CallbackIds.CALLBACK_ON_CREDENTIALS, 20)
    val ON_STORE = MessageId(CallbackIds.CALLBACK_ON_STORE, 20)

    const val UPDATE = "update"

    const val LOGIN_FORCE = "force"
    const val CREDENTIALS_STATE = "state"
    const val KEY_NAME = "keyName"
    const val KEY_EXPIRES = "keyExpires"
    /** The key's X.509 encoding, in hex. */
    const val KEY_BYTES = "key"
    const val USERNAME = "username"
    /** The password encrypted with the key, in hex. */
    const val PASSWORD = "password"
    const val UNLOCK_TOKEN = "unlockToken"
    const val KEY_TYPE = "keyType"

    /** A query for stores (name or city), whether only linked stores are asked for. */
    const val QUERY = "query"
    const val LINKED = "linked"
    /** A store reference: its value and [io.renbeza.client.config.StoreReferenceType] name. */
    const val REFERENCE = "reference"
    const val REFERENCE_TYPE = "referenceType"
    const val PARTNER_TERMINAL_ID = "partnerTerminalId"
    /** A list of stores, each a bundle under its index. */
    const val STORES = "stores"
    const val RUNTIME = "runtime"

    /** A list in chunks: the index asked for or of the chunk's first item, and whether it is the last chunk. */
    const val CHUNK_START = "chunkStart"
    const val CHUNK_LAST = "chunkLast"

    /**
     * The chunked list of [items] that [extras] carry (one chunk, unless it says where it starts and that it is
     * not the last).
     */
    fun <T> chunkedOf(items: List<T>, extras: PersistableBundle?) = io.renbeza.client.meta.dispatch.SessionChunkedList(items,
            io.renbeza.client.ChunkedList.Chunk(extras?.getInt(CHUNK_START) ?: 0, extras?.getBoolean(CHUNK_LAST, true) ?: true, false))

    /**
     * One decoded message.
     */
    class Envelope(
            val id: MessageId,
            val sequence: Int,
            val protocol: Int,
            val replyTo: Messenger?,
            val header: PersistableBundle,
            val extras: PersistableBundle?,
            val failure: PersistableBundle?
    ) {
        val requestId: String? get() = header.getString(HEADER_REQUEST_ID)
        val requestType: String? get() = header.getString(HEADER_REQUEST_TYPE)
        // reply() negates the request's sequence, so requests need a positive sequence to be told
        // apart from their replies (7 goes out, -7 comes back).
        val reply: Boolean get() = sequence < 0
    }

    fun message(id: MessageId, sequence: Int, replyTo: Messenger?, header: PersistableBundle,
                extras: PersistableBundle? = null, failure: PersistableBundle? = null): Message =
            Message.obtain().also { message ->
                message.what = id.packed
                message.arg1 = PROTOCOL
                message.arg2 = sequence
                message.replyTo = replyTo
                // Absent extras or failure leave their key out, so read() gives null for them
                // rather than an empty bundle.
                message.data = Bundle().apply {
                    putParcelable(KEY_HEADER, header)
                    extras?.let { putParcelable(KEY_EXTRAS, it) }
                    failure?.let { putParcelable(KEY_FAILURE, it) }
                }
            }

    /**
     * The reply to [request]: same id, negated sequence.
     */
    fun reply(request: Envelope, replyTo: Messenger?, requestType: String,
              extras: PersistableBundle? = null, failure: PersistableBundle? = null): Message =
            message(request.id, -request.sequence, replyTo, header(request.requestId, requestType), extras, failure)

    fun header(requestId: String?, requestType: String? = null) = PersistableBundle().apply {
        // The request id is put even when null; the type key is left out when null.
        putString(HEADER_REQUEST_ID, requestId)
        requestType?.let { putString(HEADER_REQUEST_TYPE, it) }
    }

    /**
     * getParcelable(String) is deprecated from API 33 on, but still works.
     */
    @Suppress("DEPRECATION")
    fun read(message: Message): Envelope {
        // The class loader has to be set before the first get, since the bundle unparcels its
        // contents with it on first access.
        val data = message.data.apply { classLoader = PersistableBundle::class.java.classLoader }
        return Envelope(
                MessageId.unpack(message.what),
                message.arg2,
                message.arg1,
                message.replyTo,
                data.getParcelable(KEY_HEADER) as? PersistableBundle ?: PersistableBundle(),
                data.getParcelable(KEY_EXTRAS) as? PersistableBundle,
                data.getParcelable(KEY_FAILURE) as? PersistableBundle
        )
    }

    /**
     * A null detailedCode leaves the key out, so failureOf can tell "none" apart from 0.
     */
    fun failureBundle(code: Int, detailedCode: Int?, message: String?) = PersistableBundle().apply {
        putInt(FAILURE_CODE, code)
        detailedCode?.let { putInt(FAILURE_DETAILED_CODE, it) }
        putString(FAILURE_MESSAGE, message)
    }

    /**
     * The failure a reply carries, holding [value] (e.g. the declined transaction); `null` if it carries none.
     */
    fun failureOf(envelope: Envelope, value: Any? = null, requestCode: Long? = null): Failure? = envelope.failure?.let {
        // Every failure decoded here is marked REMOTE, since it arrived in a message from the
        // other side.
        ClientFailure(
                code = it.getInt(FAILURE_CODE),
                detailedCode = if (it.containsKey(FAILURE_DETAILED_CODE)) it.getInt(FAILURE_DETAILED_CODE) else null,
                message = it.getString(FAILURE_MESSAGE),
                origin = Tier.REMOTE,
                value = value,
                requestId = envelope.requestId,
                requestCode = requestCode
        )
    }

}

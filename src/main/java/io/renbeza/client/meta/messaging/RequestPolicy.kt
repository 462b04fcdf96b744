package io.renbeza.client.meta.messaging

import android.os.Looper
import io.renbeza.client.meta.codec.ErrorCodes
import io.renbeza.client.meta.codec.ResponseCodes
import io.renbeza.client.meta.codec.StatusCodes
import io.renbeza.client.meta.util.AppContext

/**
 * Provides default policy options for requests.
 */
interface RequestPolicy : AppContext {
    /** Defines the looper thread that this request should be assigned to. */
    val looper: Looper?
        get() = null

    /** Defines the protocol version required for this request. */
    val protocol: ProtocolVersion?
        get() = null

    /**
     * Defines the timeout in milliseconds.
     */
    val timeoutMillis: Long
        get() = 60 * 1000L

    /**
     * Defines the protocol header options for the given message id.
     */
    fun optionsFor(messageId: MessageId): MessageHeader? {
        return when {
            // Reply-required for this code follows isReplyExpected, so overriding that property
            // changes this header.
            messageId == ResponseCodes.DEFAULT.code30 -> MessageHeader(
                "__2f956a1fc17ee5de44e2ce612faeffad__",
                authenticate = true,
                replyRequired = isReplyExpected
            )
            messageId == ResponseCodes.DEFAULT.code50 -> MessageHeader(
                "__02187f060a826b93f53b30aa0b624fde__",
                authenticate = true,
                replyRequired = false
            )
            messageId == ErrorCodes.DEFAULT.code3100 -> MessageHeader(
                "__dedc340817b1cb17fd78dc4a34ed84af__",
                strict = false,
                replyRequired = false
            )
            // Error and status messages share the header used for code3100, but keep the header's
            // default for replyRequired.
            messageId == ErrorCodes.DEFAULT.error || messageId == StatusCodes.DEFAULTS.status -> MessageHeader(
                "__dedc340817b1cb17fd78dc4a34ed84af__",
                strict = false
            )
            // This compares only the numeric code, so any MessageId with code 150 or 200 matches
            // whatever its other fields.
            messageId.code == ResponseCodes.DEFAULT.code150.code || messageId.code == ResponseCodes.DEFAULT.code200.code -> MessageHeader(
                "__1f65cd2bb92e5811210bb1a6916c2e2a__",
                authenticate = true,
                replyRequired = false
            )
            else -> null
        }
    }

    /** Indicates whether the request is long-lived. */
    val isLongLived: Boolean get() = false

    /** Indicates whether a final response is expected for processing of a request. */
    val isReplyExpected: Boolean get() = false
}

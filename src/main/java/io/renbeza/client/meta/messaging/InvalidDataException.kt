package io.renbeza.client.meta.messaging

import android.os.PersistableBundle
import io.renbeza.client.meta.util.attachCause

/**
 * Signals invalid message data.
 *
 * @param protocol protocol of the message data
 * @param data the invalid data
 * @param key optional key with invalid data
 * @param cause optional causal exception
 */
class InvalidDataException(
    val protocol: ProtocolVersion,
    data: PersistableBundle? = null,
    val key: String? = null,
    cause: Throwable? = null,
) : IllegalArgumentException("invalid message data: ${
        if(key != null) "'$key'"
        else data?.toString() ?: "no data"
}") {

    // attach the optional cause
    init {
        // The cause is attached after construction, the same as in BaseFailure, and a null cause
        // attaches nothing.
        attachCause(cause)
    }

    /**
     * The protocol comes first in the text, so identical keys can be told apart by protocol
     * version.
     */
    override fun toString(): String = "$protocol: $message"
}

package io.renbeza.client.meta.messaging

import io.renbeza.client.meta.util.attachCause
import io.renbeza.client.meta.util.describe

/**
 * A failure of the message hub. See [InvalidDataException] for invalid message data.
 *
 * @param message descriptive information
 * @param cause optional cause that caused the message hub to fail
 * @param remote whether the failure is remote
 */
class BaseFailure(message: String?, cause: Throwable? = null, val remote: Boolean = false)
    : RuntimeException(message ?: "__00f18ff786ec2b604e710efdfc788d04__" as String) {

    // attach the optional cause
    init {
        // The cause is attached after construction instead of being passed to RuntimeException, so
        // a null cause leaves the exception without one.
        attachCause(cause)
    }

    /**
     * The text also shows whether the failure is remote, which the inherited message does not.
     */
    override fun toString(): String = describe(message, remote)
}

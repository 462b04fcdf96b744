/*
 * Holds one failed request as plain values and builds its support code, message text, exception
 * and output map from them on demand; nothing is computed at construction.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.Failure
import io.renbeza.client.FailureException
import io.renbeza.client.OutputType
import io.renbeza.client.Request
import io.renbeza.client.Tier
import java.util.Locale

/**
 * A [Failure] of a request: a [code] and [detailedCode] with a [message], from the client itself or from the
 * payment app ([origin]), optionally holding a [value] (e.g. the transaction of a declined payment).
 */
class ClientFailure(
        override val code: Int,
        override val detailedCode: Int? = null,
        override val message: String? = null,
        override val origin: Tier? = Tier.LOCAL,
        override val value: Any? = null,
        override val error: Throwable? = null,
        override val requestId: String? = null,
        override val requestCode: Long? = null,
        override val callbackId: Int? = null,
) : Failure {

    /**
     * No version is recorded for a failure built here.
     */
    override val version: String? get() = null

    override val fullVersion: String? get() = null

    override val failureMessage: String? get() = failureMessage(true, null)

    /**
     * Joins the non-null parts after "E" with dashes. Code 5, detailedCode 12 and callbackId 3
     * give "E5-12-3" when the callback id is included. With no detailed code and the callback id
     * left out, the result is "E5" alone.
     */
    override fun supportCode(includeCallbackId: Boolean): String =
            listOfNotNull(code, detailedCode, callbackId.takeIf { includeCallbackId }).joinToString("-", prefix = "E")

    /**
     * The text falls back from message, to the error's message (only when rootCause is set), to
     * "failure". A code of 5 with nothing else set gives "E5: failure". The locale is not used.
     */
    override fun failureMessage(rootCause: Boolean, locale: Locale?): String =
            "${supportCode()}: ${message ?: (if (rootCause) error?.message else null) ?: "failure"}"

    override fun asFailureException(): FailureException = asFailureException(null)

    override fun asFailureException(request: Request?): FailureException = FailureException(request, this)

    /**
     * The map leaves out value, error and callbackId.
     */
    override fun <T> toOutput(type: OutputType<T>, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): T =
            type.outputFrom(this, mapOf("code" to code, "detailedCode" to detailedCode, "message" to message,
                    "origin" to origin?.name, "requestId" to requestId, "requestCode" to requestCode))

    @Suppress("UNCHECKED_CAST")
    override fun <R> get(type: Class<R>): R? = when {
        // value is checked before error, so a type that matches both returns value.
        type.isInstance(value) -> value as R
        type.isInstance(error) -> error as R
        else -> null
    }

    override fun raiseFailureException(): Nothing = throw asFailureException()

    override fun raiseFailureException(request: Request?): Nothing = throw asFailureException(request)

    override fun toString() = "Failure[${failureMessage(true, null)}]"

}

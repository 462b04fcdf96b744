package io.renbeza.client

import java.util.Locale

/**
 * Represents a failed operation.
 */
interface Failure : Output {

    /**
     * The failure code.
     */
    val code: Int

    /**
     * The failure message or null of none.
     */
    val message: String?

    /**
     * The failure value or null of none.
     */
    val value: Any?

    /**
     * The failure origin or null of none.
     */
    val origin: Tier?

    /**
     * The detailed failure code or null of none.
     */
    val detailedCode: Int?

    /**
     * The failure error or null of none.
     */
    val error: Throwable?

    /**
     * The request id or null of none.
     */
    val requestId: String?

    /**
     * The request code or null of none.
     */
    val requestCode: Long?

    /**
     * The callback id or null of none.
     */
    val callbackId: Int?

    /**
     * The SDK version for this failure or null of none.
     */
    val version: String?

    /**
     * The full version for this failure or null of none.
     */
    val fullVersion: String?

    /**
     * The failure message ready for display.
     */
    val failureMessage: String?

    /**
     * Support code without the callback id.
     */
    fun supportCode(): String = supportCode(false)

    /**
     * Support code displayed to the user to be given to support.
     *
     * @param includeCallbackId include callback id
     * @return support code displayed to the user
     */
    fun supportCode(includeCallbackId: Boolean): String

    /**
     * Returns the root cause failure message.
     */
    fun failureMessage(locale: Locale?): String = failureMessage(true, locale)

    /**
     * Returns a failure message using no specific locale.
     */
    fun failureMessage(rootCause: Boolean): String = failureMessage(rootCause, null)

    /**
     * Returns a failure message.
     *
     * @param rootCause whether to retrieve the root cause failure message
     * @param locale an optional locale to use for this call only
     * @return a failure message
     */
    fun failureMessage(rootCause: Boolean, locale: Locale?): String

    /**
     * Returns a failure exception allowed to be thrown.
     */
    fun asFailureException(): FailureException

    /**
     * Returns a failure exception allowed to be thrown.
     *
     * @param request optional request
     * @return a failure exception
     */
    fun asFailureException(request: Request?): FailureException

    /**
     * Implementers must give the full form; the shorter toOutput overloads on Output are expected
     * to fold into it.
     */
    override fun <T> toOutput(type: OutputType<T>, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): T

    /**
     * Returns a value of the given type from this failure.
     * @param type the value type
     * @return a value of the given type or null if none
     */
    operator fun <R> get(type: Class<R>): R?

    /**
     * Always throws a failure exception.
     */
    fun raiseFailureException(): Nothing

    /**
     * Always throws a failure exception.
     */
    fun raiseFailureException(request: Request?): Nothing

}

package io.renbeza.client.meta.dispatch

import io.renbeza.client.Failure
import io.renbeza.client.FailureException

/**
 * Turns throwables into [Failure]s and [FailureException]s.
 */
object Errors {

    /**
     * Failure code of a throwable raised in the client.
     */
    const val CODE_CLIENT = 100

    /**
     * A FailureException keeps its own failure. Anything else gets CODE_CLIENT and its message, or
     * its class name when it has none, e.g. "java.lang.NullPointerException".
     */
    fun failureOf(throwable: Throwable?): Failure = when (throwable) {
        is FailureException -> throwable.failure
        else -> ClientFailure(CODE_CLIENT, message = throwable?.message ?: throwable?.javaClass?.name, error = throwable)
    }

    fun toFailureException(throwable: Throwable): FailureException = when (throwable) {
        is FailureException -> throwable
        else -> failureOf(throwable).asFailureException()
    }

}

/**
 * This throwable as a [FailureException].
 */
fun Throwable.toFailureException(): FailureException = Errors.toFailureException(this)

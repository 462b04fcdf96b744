package io.renbeza.client

import java.util.Objects

/**
 * Models an [Outcome], that is either a resulting value, which may be `null`, or a [Failure].
 *
 * @property [result] the success outcome
 * @property [failure] the failure outcome
 *
 * @constructor create an outcome
 * @param [result] the success outcome
 * @param [failure] the failure outcome
 */
class Outcome<T>(val result: T?, val failure: Failure?) {
    /**
     * Two outcomes are equal when both result and failure are equal, so a null result with no
     * failure equals any other such outcome.
     */
    override fun equals(other: Any?) =
        other is Outcome<*> && when {
            other === this -> true
            else -> result == other.result && failure == other.failure
        }

    /** The base outcome of [result] or a [Failure] */
    val outcome: Any?
        get() = when (failure?.error) {
            // A failure carrying the shared noResultException is treated as no outcome at all,
            // giving null rather than the failure.
            noResultException -> null
            else -> failure ?: result
        }

    /** Returns the results if there is one; or throws the internal `noResultException` exception */
    val resultNonNull: T
        get() = result ?: throw noResultException

    override fun hashCode(): Int =
        Objects.hash(result, failure)

    override fun toString(): String {
        return "($result,$failure)"
    }

    companion object NullResult {
        /**
         * One shared instance, so identity comparison in outcome recognises it; its stack trace
         * reflects creation, not the throw site.
         */
        private val noResultException = NullPointerException("no result")

        /** The exception thrown by [resultNonNull] when there is no result. */
        val nullResult get() = noResultException
    }
}

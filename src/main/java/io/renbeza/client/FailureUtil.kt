@file:JvmName("FailureUtil")

package io.renbeza.client

import io.renbeza.client.meta.dispatch.toFailureException

/**
 * Kotlin-friendly alias for FailureHandler.of; an existing FailureHandler is returned unchanged.
 */
fun failureHandlerOf(onFailure: FailureHandlerOnFailure): FailureHandler =
    FailureHandler.of(onFailure)

/** Returns the [Failure] wrapped by the error of this failure, if any and not this failure itself. */
fun Failure?.cause(): Failure? =
    when (val cause = (this?.error as? FailureException)?.failure) {
        // A failure wrapping itself yields null, which stops callers walking a self-referencing
        // chain.
        null, this -> null
        else -> cause
    }

/** The innermost cause, or this; see [cause]. */
fun Failure?.rootCause(): Failure? =
    (this?.error as? FailureException)?.failure?.let {
        // Self-reference ends recursion here; a longer cycle between distinct failures would still
        // recurse without end.
        if (it == this) this else it.rootCause()
    } ?: this

/** The innermost [Failure] of this throwable and its causes; or `null`, if none. */
fun Throwable?.rootCause(): Failure? =
    this?.let { th ->
        if (th is FailureException) th.failure.rootCause()
        else if (th.cause != th) th.cause.rootCause() else null
    }

/**
 * At least one code is required; true if this, or anything it wraps, matches any of the given
 * codes.
 */
fun Any?.hasFailureCode(code: Int, vararg codes: Int): Boolean =
    matchesFailureCode(code) || codes.any { matchesFailureCode(it) }

/** Whether this, or a failure or cause wrapped by it, has [code]; an [AbortException] has code 800. */
internal fun Any?.matchesFailureCode(code: Int): Boolean =
    when (this) {
        // Each branch skips a self-referencing cause so the recursion always terminates on
        // one-step cycles.
        null -> false
        is Failure -> this.code == code || error.failure()?.takeIf { it != this }?.matchesFailureCode(code) == true
        is FailureException -> failure.matchesFailureCode(code) || cause.matchesFailureCode(code)
        is AbortException -> code == 800
        is Throwable -> cause?.takeIf { it !== this }?.matchesFailureCode(code) == true
        is Outcome<*> -> failure.matchesFailureCode(code)
        is Result<*> -> exceptionOrNull()?.matchesFailureCode(code) == true
        else -> false
    }

/**
 * Destructuring order follows component1..component9: requestId, requestCode, code, detailedCode,
 * message, origin, version, error, failureMessage.
 */
fun Failure.component1(): String? = requestId

fun Failure.component2(): Long? = requestCode

fun Failure.component3(): Int = code

fun Failure.component4(): Int? = detailedCode

fun Failure.component5(): String? = message

fun Failure.component6(): Tier? = origin

fun Failure.component7(): String? = version

fun Failure.component8(): Throwable? = error

fun Failure.component9(): String? = failureMessage

fun deprecationError(reason: String): Nothing =
    throw UnsupportedOperationException("deprecated: $reason").toFailureException()

/** Returns the [Failure] component of this; or `null`, if none. */
fun Any?.failure(): Failure? = when (this) {
    is Failure -> this
    is FailureException -> failure
    is Throwable -> cause?.takeIf { it !== this }?.failure()
    is Outcome<*> -> failure
    is Result<*> -> exceptionOrNull()?.failure()
    else -> null
}

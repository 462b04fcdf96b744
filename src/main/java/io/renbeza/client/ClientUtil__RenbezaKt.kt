/*
 * Builds Outcome values, which pair a nullable result with a nullable Failure, and turns caller
 * callbacks into Outcome, Result or CompletionStage forms. The typed factories check the result
 * against a Class and fill a missing result from the failure. Throwables go to OutcomeFactory, and
 * map, toResult and the destructuring operators read outcomes back. callPromise connects a
 * CompletableFuture to a callback that also keeps the Request, so a failed promise can abort it.
 * The string helpers treat null, blank, "N/A" and "null" as not available.
 */
@file:JvmName("ClientUtil")
@file:JvmMultifileClass

package io.renbeza.client

import io.renbeza.client.meta.dispatch.Errors
import io.renbeza.client.meta.dispatch.OutcomeFactory
import io.renbeza.client.meta.util.isInstanceOf
import java.util.concurrent.Callable
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CompletionStage
import java.util.function.Consumer
import java.util.function.Function
import java.util.function.Predicate

fun <T> outcomeOf(type: Class<out T>, result: T? = null, failure: Failure? = null): Outcome<T> {
    // Rejects a result that type.isInstanceOf does not accept before any Outcome is built, so
    // callers see a ClassCastException instead of a wrongly typed result.
    if (!type.isInstanceOf(result)) throw ClassCastException("!result <! $type: $result")
    // When result is null, the result slot falls back to what the failure yields for type through
    // Failure.get, so a failure can still carry a typed value.
    return Outcome(
        result = result ?: failure?.get(type),
        failure = failure
    )
}

inline fun <reified T : Any> outcomeOf(result: T? = null, failure: Failure? = null): Outcome<T> =
    outcomeOf(T::class.java, result, failure)

fun <T> outcomeOf(type: Class<T>, throwable: Throwable): Outcome<T> =
    OutcomeFactory.outcomeOf(type, throwable)

fun outcomeOf(throwable: Throwable): Outcome<*> =
    outcomeOf(Any::class.java, throwable)

/**
 * No Class is passed, so the factory cannot check the type and T comes from the call site only.
 */
fun <T> _outcomeOf(throwable: Throwable): Outcome<T> =
    OutcomeFactory.outcomeOf(throwable = throwable)

operator fun <T> Outcome<T>.component1() = result

operator fun Outcome<*>.component2() = failure

operator fun RenbezaKeyType.component1() = name

operator fun RenbezaKeyType.component2() = unknown

/**
 * The transform runs only on a non-null result, and the failure is copied across unchanged, so an
 * Outcome holding both keeps both.
 */
fun <T, R> Outcome<T>.map(transform: Function<T, R>): Outcome<R> =
    Outcome(result = result?.let { transform.apply(it) }, failure = failure)

/**
 * Unlike the Function overload, this goes through outcomeOf, so the mapped value is type-checked
 * and a null mapped value may be filled from failure.get(R).
 */
inline fun <T, reified R : Any> Outcome<T>.map(transform: (T) -> R): Outcome<R> =
    outcomeOf<R>(result = result?.let(transform), failure = failure)

/**
 * A failure wins even when a result is present. A null result with no failure becomes a failure
 * carrying the Outcome.nullResult sentinel, which isSuccessNull detects by equality.
 */
fun <T> Outcome<T>.toResult(): Result<T> =
    when {
        failure != null -> Result.failure(failure.asFailureException())
        result != null -> Result.success(result)
        else -> Result.failure(Outcome.nullResult)
    }

fun <T> Result<T>.isSuccessNull() =
    exceptionOrNull() == Outcome.nullResult

fun <T> callPromise(call: Consumer<CallerCallback<T>>): CompletionStage<T> =
    CompletableFuture<T>().let { promise ->
        var request: Request? = null
        val callback = object : CallerCallback<T>, RequestHandlerOnRequest {
            override fun invoke(result: T?, failure: Failure?) {
                if (failure != null) {
                    promise.completeExceptionally(failure.asFailureException())
                } else {
                    promise.complete(result)
                }
            }
            // Remembers the request so it can be aborted if the promise completes exceptionally.
            override fun onRequest(request_: Request) {
                // If the promise is already done when the request arrives, for example because the
                // callback fired first, the request is aborted at once with -50 and is not stored.
                if (promise.isDone) {
                    request_.abort(-50, "promise completed early")
                } else {
                    request = request_
                }
            }
            override fun toString() = "CallerCallback[promise: $promise; request: ${request ?: "?"}]"
        }
        // A throw from call does not escape. It completes the promise exceptionally as a
        // FailureException built by Errors.
        try {
            call.accept(callback)
        } catch (throwable: Throwable) {
            promise.completeExceptionally(Errors.toFailureException(throwable))
        }
        // let returns this whenComplete stage, not promise itself. When the promise fails, any
        // stored request is aborted, and the rethrow leaves the returned stage failing with the
        // original exception.
        promise.whenComplete { _, throwable ->
            if (throwable != null) {
                request?.abort(-50, "promise completed unexpectedly")
                throw throwable
            }
        }
    }

/**
 * The predicate's boolean is ignored, and the Outcome is built directly with no type check.
 */
fun <T> forOutcomeCallback(predicate: Predicate<Outcome<T>>): CallerCallback<T> =
    CallerCallback<T> { result, failure ->
        predicate.test(Outcome(result, failure))
    }

/**
 * The result goes through outcomeOf, so a wrongly typed result throws ClassCastException inside
 * the callback.
 */
inline fun <reified T : Any> forOutcomeCallback(crossinline block: (Outcome<T>) -> Unit): CallerCallback<T> =
    CallerCallback<T> { result, failure ->
        block(outcomeOf<T>(result, failure))
    }

/**
 * toResult applies here, so a null result with no failure reaches the predicate as a failure of
 * Outcome.nullResult.
 */
fun <T> forResultCallback(predicate: Predicate<Result<T>>): CallerCallback<T> =
    CallerCallback<T> { result, failure ->
        predicate.test(Outcome(result, failure).toResult())
    }

inline fun <reified T : Any> forResultCallback(crossinline block: (Result<T>) -> Unit): CallerCallback<T> =
    CallerCallback<T> { result, failure ->
        block(outcomeOf<T>(result, failure).toResult())
    }

fun <T> forPromiseCallback(promise: CompletableFuture<in T>): CallerCallback<T> =
    CallerCallback<T> { result, failure ->
        if (failure != null) {
            promise.completeExceptionally(failure.asFailureException())
        } else {
            promise.complete(result)
        }
    }

/**
 * The match is case-sensitive: "  ", "N/A" and "null" count as not available, while "n/a" and
 * "NULL" count as available.
 */
fun String?.notAvailable() =
    this == null || isBlank() || this == "N/A" || this == "null"

fun String?.available() =
    notAvailable().not()

fun String?.nullIfNotAvailable() =
    if (available()) this?.trim() else null

/**
 * Once notAvailable is false, this cannot be null. The returned value is trimmed, so " x " yields
 * "x".
 */
fun String?.ifNotAvailable(block: () -> String): String =
    if (notAvailable()) block() else this!!.trim()

inline fun <T> String?.ifAvailable(block: (String) -> T): T? =
    nullIfNotAvailable()?.let(block)

inline fun <reified T : Any> runForOutcome(block: () -> T): Outcome<T> = run {
    try {
        // outcomeOf runs inside the try, so a ClassCastException from its type check becomes a
        // failure Outcome instead of propagating.
        outcomeOf<T>(result = block(), failure = null)
    } catch (throwable: Throwable) {
        OutcomeFactory.outcomeOf(throwable = throwable)
    }
}

inline fun <T> runForOutcome(callable: Callable<T>): Outcome<T> =
    try {
        // The Callable result is stored as is, with no type check and no fallback to a failure
        // value.
        Outcome(
            result = callable.call(),
            failure = null
        )
    } catch (throwable: Throwable) {
        OutcomeFactory.outcomeOf(throwable = throwable)
    }

/*
 * Turns callback-based client operations into suspend functions that return an Outcome. Each
 * wrapper suspends in suspendCancellableCoroutine and hands the underlying call a callback taking
 * a result and a failure. That callback resumes the caller with outcomeOf(result, failure) only
 * while the continuation is still active. The file also builds a Handler from a coroutine context,
 * cancels a Job with abort details, turns thrown errors into failed outcomes and keeps Boolean
 * shortcuts that read readiness.
 */
package io.renbeza.client

import android.content.Context
import android.os.Handler
import io.renbeza.client.meta.dispatch.CoroutineHandler
import io.renbeza.client.meta.dispatch.OutcomeFactory
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Default thread name shared by both newHandler overloads.
 */
public const val DEFAULT_COROUTINE_THREAD_NAME: String = "nimbus-coroutine-thread"

/**
 * Pairs the receiver context with the given dispatcher in a CoroutineHandler; name and
 * threadNaming are passed on unchanged.
 */
public fun CoroutineContext.newHandler(dispatcher: CoroutineDispatcher, name: String = DEFAULT_COROUTINE_THREAD_NAME, threadNaming: Boolean = true): Handler = CoroutineHandler(this, dispatcher, name, threadNaming)

public fun CoroutineScope.newHandler(dispatcher: CoroutineDispatcher, name: String = DEFAULT_COROUTINE_THREAD_NAME, threadNaming: Boolean = true): Handler = coroutineContext.newHandler(dispatcher, name, threadNaming)

/**
 * Aborts a pending request forcefully or quickly.
 *
 * This will cancel the job and thus result in cancellation
 * exceptions in an async context if the request has not been
 * terminated already.
 *
 * Returns true if the job was still active and has been cancelled.
 */
public fun Job.abort(detailedCode: Int, reason: String? = null, quick: Boolean? = null, onAbort: RequestHandlerOnAbort? = null): Boolean =
    if (isActive) {
        // The abort details go in as the cancellation cause, so code that catches the cancellation
        // in the coroutine receives the AbortException with its code, reason, quick flag and
        // onAbort.
        cancel(AbortException(detailedCode, reason, quick, onAbort = onAbort))
        true
    } else {
        false
    }

/**
 * Returns true only when readiness yields a result whose authenticated flag is true; a failed
 * outcome or a null result gives false.
 */
@Suppress("DEPRECATION")
@Deprecated("As of 1.5.4, use readiness().result?.authenticated == true", ReplaceWith("readiness().result?.authenticated == true"))
public suspend fun Client.authenticated(): Boolean = clientManager.authenticated()

@Suppress("DEPRECATION")
@Deprecated("As of 1.5.4, use readiness().result?.authenticated == true", ReplaceWith("readiness().result?.authenticated == true"))
public suspend fun ClientManager.authenticated(): Boolean = readiness().result?.authenticated == true

/**
 * Invokes the call and catches possible throwables, which are
 * returned as a failed outcome.
 */
public suspend inline fun <reified T> callCatching(call: suspend () -> T): Outcome<T> =
    try {
        // Passing null as the failure marks the outcome as a success; the reified T supplies the
        // class that outcomeOf needs.
        outcomeOf(T::class.java, call(), null)
    } catch (t: Throwable) {
        // Any throwable from call, including cancellation, is wrapped here instead of being
        // rethrown.
        OutcomeFactory.outcomeOf(throwable = t)
    }

/**
 * In every wrapper below, the isActive check keeps a callback that fires after resumption or
 * cancellation from resuming the continuation a second time. The empty onCancellation lambda means
 * a late result needs no cleanup.
 */
public suspend fun Renbeza.clientForTarget(
    context: Context,
    onTargets: RenbezaOnTargetApps
): Outcome<Client> = suspendCancellableCoroutine { cont ->
    clientForTarget(context, onTargets) { result, failure -> if (cont.isActive) cont.resume(outcomeOf(result, failure)) { } }
}

/**
 * Wraps the single app in a list so it reuses the collection-based callback overload.
 */
public suspend fun Renbeza.clientForTarget(
    context: Context,
    targetApp: RenbezaTargetApp,
    onTargets: RenbezaOnTargetApps
): Outcome<Client> = suspendCancellableCoroutine { cont ->
    clientForTarget(context, listOf(targetApp), onTargets) { result, failure -> if (cont.isActive) cont.resume(outcomeOf(result, failure)) { } }
}

public suspend fun Renbeza.clientForTarget(
    context: Context,
    label: String,
    onTargets: RenbezaOnTargetApps
): Outcome<Client> = suspendCancellableCoroutine { cont ->
    clientForTarget(context, label, onTargets) { result, failure -> if (cont.isActive) cont.resume(outcomeOf(result, failure)) { } }
}

public suspend fun Renbeza.clientForTarget(
    context: Context,
    targetApps: Collection<RenbezaTargetApp>,
    onTargets: RenbezaOnTargetApps
): Outcome<Client> = suspendCancellableCoroutine { cont ->
    clientForTarget(context, targetApps, onTargets) { result, failure -> if (cont.isActive) cont.resume(outcomeOf(result, failure)) { } }
}

/**
 * Connects to target device.
 */
public suspend fun Client.connect(): Outcome<Capabilities> = suspendCancellableCoroutine { cont ->
    clientManager.connect { result, failure -> if (cont.isActive) cont.resume(outcomeOf(result, failure)) { } }
}

/**
 * Connects to target device.
 */
public suspend fun ClientManager.connect(): Outcome<Capabilities> = suspendCancellableCoroutine { cont ->
    connect { result, failure -> if (cont.isActive) cont.resume(outcomeOf(result, failure)) { } }
}

/**
 * Returns readiness of target component.
 */
public suspend fun Client.readiness(): Outcome<Readiness> = clientManager.readiness()

/**
 * Returns readiness of target component.
 */
public suspend fun ClientManager.readiness(): Outcome<Readiness> = suspendCancellableCoroutine { cont ->
    readiness { result, failure -> if (cont.isActive) cont.resume(outcomeOf(result, failure)) { } }
}

/**
 * The HIDDEN level stops source code from calling this, but the function stays in compiled output
 * for existing callers.
 */
@Suppress("DEPRECATION")
@Deprecated("As of 1.5.4, use readiness().result?.ready == true", ReplaceWith("readiness().result?.ready == true"), DeprecationLevel.HIDDEN)
public suspend fun Client.ready(): Boolean = clientManager.readiness().result?.ready == true

@Suppress("DEPRECATION")
@Deprecated("As of 1.5.4, use readiness().result?.ready == true", ReplaceWith("readiness().result?.ready == true"), DeprecationLevel.HIDDEN)
public suspend fun ClientManager.ready(): Boolean = readiness().result?.ready == true

/**
 * A null requestCode is passed through unchanged to the callback form of requestFor.
 */
public suspend inline fun <A : Action<*>> Manager<A>.requestFor(
    action: A,
    requestCode: Long? = null
): Outcome<Request> = suspendCancellableCoroutine { cont ->
    requestFor(action, requestCode) { result, failure -> if (cont.isActive) cont.resume(outcomeOf(result, failure)) { } }
}

public suspend fun Client.targets(): Outcome<Set<RenbezaTargetApp>> = clientManager.targets()

/**
 * Resumes with the set of target apps, or with a failed outcome if the callback reports a failure.
 */
public suspend fun ClientManager.targets(): Outcome<Set<RenbezaTargetApp>> = suspendCancellableCoroutine { cont ->
    targets { result, failure -> if (cont.isActive) cont.resume(outcomeOf(result, failure)) { } }
}

/**
 * Generic adapter for any callback API: block runs with this as its receiver and gets a
 * CallerCallback. It is crossinline because it is invoked inside the suspendCancellableCoroutine
 * lambda, and the reified T gives outcomeOf its class.
 */
public suspend inline fun <R, reified T> R.toOutcome(crossinline block: R.(CallerCallback<T>) -> Unit): Outcome<T> =
    suspendCancellableCoroutine { cont ->
        block(this) { result, failure -> if (cont.isActive) cont.resume(outcomeOf(T::class.java, result, failure)) { } }
    }

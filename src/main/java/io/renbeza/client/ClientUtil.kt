/*
 * Gathers this module's helpers behind one facade: each top-level function passes its arguments
 * unchanged to a same-named function in ClientUtil__RenbezaKt, ClientUtil__ClientKt,
 * ClientUtil__ManagerKt, ClientUtil__RequestsKt, ClientUtil__RenbezaTargetKt or
 * ClientUtil__PrivilegeKt. The JvmName annotation makes Java see all of them as static methods of
 * one class, ClientUtil. The file keeps no state and needs no call order. Nearly every function
 * has an expression body with no declared type, so its public return type is whatever its delegate
 * returns, and changing a delegate's return type changes this API.
 */
@file:JvmName("ClientUtil")

package io.renbeza.client

import android.content.Intent
import android.os.Handler
import android.os.Looper
import io.renbeza.client.domain.CancellationPolicy
import io.renbeza.client.domain.CardData
import io.renbeza.client.domain.TransactionType
import java.util.concurrent.Callable
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import java.util.function.Consumer
import java.util.function.Function
import java.util.function.Predicate

// Static entry points that forward to the per-topic utility parts.

const val DEFAULT_THREAD_NAME = "renbeza-thread"

/**
 * Int.MIN_VALUE is -2147483648, the smallest Int, so no other Int compares below it; being const,
 * it is inlined into Kotlin and Java callers, which must be recompiled if it changes.
 */
const val LOG_CAT_OFF = Int.MIN_VALUE

/**
 * Written as a Long literal (1000L), so it fits long parameters without conversion; like every
 * const here, it is copied into callers at compile time.
 */
const val MINIMUM_SWITCH_BACK_TIMEOUT = 1000L

const val NOT_AVAILABLE = "N/A"

/**
 * "RSA" is the standard JCA algorithm name accepted by KeyFactory and KeyPairGenerator.
 */
const val RENBEZA_KEY_ALGORITHM = "RSA"

/**
 * "UTF-8" is a charset name every Java platform must support, so Charset.forName on it cannot fail
 * for lack of support.
 */
const val RENBEZA_KEY_CHARSET = "UTF-8"

/**
 * This is the JCA form algorithm/mode/padding, and its algorithm part matches
 * RENBEZA_KEY_ALGORITHM. With PKCS#1 v1.5 padding, one block carries at most the key length in
 * bytes minus 11, e.g. 256 - 11 = 245 bytes for a 2048-bit key.
 */
const val RENBEZA_KEY_TRANSFORMATION = "RSA/ECB/PKCS1Padding"

/**
 * Same string as the leading segments of this file's own package, io.renbeza.client.
 */
const val RENBEZA_PACKAGE = "io.renbeza"

/**
 * The type argument must be given at the call, e.g. _outcomeOf<String>(e), because nothing in a
 * Throwable parameter lets the compiler infer T.
 */
fun <T> _outcomeOf(e: Throwable?) = ClientUtil__RenbezaKt._outcomeOf<T>(e)

fun available(s: String?) = ClientUtil__RenbezaKt.available(s)

/**
 * Two overloads differ only in argument type: a map keyed by String or a set of RenbezaTargetApp;
 * each goes to ClientUtil__RenbezaTargetKt.
 */
fun byTargets(map: Map<String, RenbezaTarget>?) = ClientUtil__RenbezaTargetKt.byTargets(map)

fun byTargets(apps: Set<RenbezaTargetApp>?) = ClientUtil__RenbezaTargetKt.byTargets(apps)

/** Client */
fun <A> call(client: Client?, action: A?, requestCode: Long?) where A : Action<*>, A : RequestHandler =
        ClientUtil__ClientKt.call(client, action, requestCode)

fun <T> callPromise(consumer: Consumer<CallerCallback<T>>?) = ClientUtil__RenbezaKt.callPromise(consumer)

fun clientHandler(options: ClientOptions?) = ClientUtil__ClientKt.clientHandler(options)

fun clientHandlerOf(onFailure: ((Client, Capabilities?, Failure?) -> Unit)?) =
        ClientUtil__ClientKt.clientHandlerOf(onFailure)

fun clientHandlerOf(
        onFailure: ((Client, Capabilities?, Failure?) -> Unit)?,
        onSuccess: ((Client, Capabilities) -> Unit)?
) = ClientUtil__ClientKt.clientHandlerOf(onFailure, onSuccess)

/** Manager */
fun close(handler: Handler?) = ClientUtil__ManagerKt.close(handler)

/** Destructuring */
fun <T> component1(outcome: Outcome<T>?) = ClientUtil__RenbezaKt.component1(outcome)

/**
 * These are plain functions that take the value as an argument, called as component1(x), not
 * members or extensions; component1 to component10 accept Processed, and lower numbers also accept
 * Outcome, Privilege, RenbezaKeyType or RenbezaTargetApp.
 */
fun component1(privilege: Privilege?) = ClientUtil__PrivilegeKt.component1(privilege)

fun component1(processed: Processed?) = ClientUtil__RequestsKt.component1(processed)

fun component1(type: RenbezaKeyType?) = ClientUtil__RenbezaKt.component1(type)

fun component1(app: RenbezaTargetApp?) = ClientUtil__RenbezaTargetKt.component1(app)

fun component10(processed: Processed?) = ClientUtil__RequestsKt.component10(processed)

fun component2(outcome: Outcome<*>?) = ClientUtil__RenbezaKt.component2(outcome)

fun component2(app: RenbezaTargetApp?) = ClientUtil__RenbezaTargetKt.component2(app)

fun component2(processed: Processed?) = ClientUtil__RequestsKt.component2(processed)

fun component2(privilege: Privilege?) = ClientUtil__PrivilegeKt.component2(privilege)

fun component2(type: RenbezaKeyType?) = ClientUtil__RenbezaKt.component2(type)

fun component3(processed: Processed?) = ClientUtil__RequestsKt.component3(processed)

fun component3(app: RenbezaTargetApp?) = ClientUtil__RenbezaTargetKt.component3(app)

fun component4(processed: Processed?) = ClientUtil__RequestsKt.component4(processed)

fun component4(app: RenbezaTargetApp?) = ClientUtil__RenbezaTargetKt.component4(app)

fun component5(processed: Processed?) = ClientUtil__RequestsKt.component5(processed)

fun component5(app: RenbezaTargetApp?) = ClientUtil__RenbezaTargetKt.component5(app)

fun component6(processed: Processed?) = ClientUtil__RequestsKt.component6(processed)

fun component7(processed: Processed?) = ClientUtil__RequestsKt.component7(processed)

fun component8(processed: Processed?) = ClientUtil__RequestsKt.component8(processed)

fun component9(processed: Processed?) = ClientUtil__RequestsKt.component9(processed)

/**
 * DeprecationLevel.ERROR stops Kotlin callers from compiling, while Java callers still link and
 * see only a deprecation warning; the DEPRECATION_ERROR suppression lets this declaration
 * reference error-level deprecated API without failing its own build.
 */
@Suppress("DEPRECATION_ERROR")
@Deprecated(
        message = "As of 1.4.4, use ClientOptions.clientHandler",
        replaceWith = ReplaceWith("clientHandler"),
        level = DeprecationLevel.ERROR
)
fun connectionHandler(options: ClientOptions?) = ClientUtil__ClientKt.connectionHandler(options)

/**
 * Same treatment as connectionHandler: Kotlin callers are pointed to clientHandlerOf, and only the
 * onFailure-only form exists here.
 */
@Suppress("DEPRECATION_ERROR")
@Deprecated(
        message = "As of 1.4.4, use clientHandlerOf",
        replaceWith = ReplaceWith("clientHandlerOf"),
        level = DeprecationLevel.ERROR
)
fun connectionHandlerOf(onFailure: ((Client, Capabilities?, Failure?) -> Unit)?) =
        ClientUtil__ClientKt.connectionHandlerOf(onFailure)

fun deadlineAt(processed: Processed?, policy: CancellationPolicy?) = ClientUtil__RequestsKt.deadlineAt(processed, policy)

fun failureHandler(options: ClientOptions?) = ClientUtil__ClientKt.failureHandler(options)

/**
 * The mapper's shape, R to T, ends at the type the callback takes, so it can turn an R value into
 * the T that callback expects.
 */
fun <T, R> forCallerCallback(callback: CallerCallback<T>?, mapper: ((R) -> T)?) =
        ClientUtil__ManagerKt.forCallerCallback(callback, mapper)

/**
 * One overload takes a java.util.function.Predicate and the next a Kotlin function type, so both
 * Java and Kotlin callers can pass a lambda.
 */
fun <T> forOutcomeCallback(predicate: Predicate<Outcome<T>>?) = ClientUtil__RenbezaKt.forOutcomeCallback(predicate)

fun <T> forOutcomeCallback(callback: ((Outcome<T>) -> Unit)?) = ClientUtil__RenbezaKt.forOutcomeCallback(callback)

/**
 * CompletableFuture<in T> lets a future of any supertype be used; for example, a
 * CompletableFuture<Any> can take a String result.
 */
fun <T> forPromiseCallback(future: CompletableFuture<in T>?) = ClientUtil__RenbezaKt.forPromiseCallback(future)

fun <T> forResultCallback(predicate: Predicate<Result<T>>?) = ClientUtil__RenbezaKt.forResultCallback(predicate)

fun <T> forResultCallback(callback: ((Result<T>) -> Unit)?) = ClientUtil__RenbezaKt.forResultCallback(callback)

/**
 * fromByteArray, fromCharArray and fromHexArray share the clear flag, and each goes to
 * ClientUtil__ClientKt.
 */
fun fromByteArray(bytes: ByteArray?, clear: Boolean) = ClientUtil__ClientKt.fromByteArray(bytes, clear)

fun fromCharArray(chars: CharArray?, clear: Boolean) = ClientUtil__ClientKt.fromCharArray(chars, clear)

fun fromHexArray(chars: CharArray?, clear: Boolean) = ClientUtil__ClientKt.fromHexArray(chars, clear)

/** Requests */
fun get(processed: Processed?, name: String?) = ClientUtil__RequestsKt.get(processed, name)

/**
 * Lookup on a Processed by Int index; the overload above it looks up by String name.
 */
fun get(processed: Processed?, index: Int) = ClientUtil__RequestsKt.get(processed, index)

fun getAlive(handler: Handler?) = ClientUtil__ManagerKt.getAlive(handler)

fun getLabel(app: RenbezaTargetApp?) = ClientUtil__RenbezaTargetKt.getLabel(app)

fun getLabel(apps: Iterable<RenbezaTargetApp>?) = ClientUtil__RenbezaTargetKt.getLabel(apps)

fun getTier(action: Action<*>?) = ClientUtil__ManagerKt.getTier(action)

fun <T> ifAvailable(s: String?, block: ((String) -> T)?) = ClientUtil__RenbezaKt.ifAvailable(s, block)

fun ifNotAvailable(s: String?, fallback: (() -> String)?) = ClientUtil__RenbezaKt.ifNotAvailable(s, fallback)

/**
 * Accepts Any?, so any value or null can be passed without casting.
 */
fun isSuccessNull(value: Any?) = ClientUtil__RenbezaKt.isSuccessNull(value)

/** Sync */
fun <T, R> map(outcome: Outcome<T>?, mapper: Function<T, R>?) = ClientUtil__RenbezaKt.map(outcome, mapper)

/**
 * A java.util.function.Function and a Kotlin (T) -> R mapper each get their own overload.
 */
fun <T, R> map(outcome: Outcome<T>?, mapper: ((T) -> R)?) = ClientUtil__RenbezaKt.map(outcome, mapper)

/**
 * The newHandler family starts from nothing, a Handler, a Looper, an Executor or a bare thread
 * name, then adds threadName, backgroundThread and catchException in that order.
 */
fun newHandler() = ClientUtil__ManagerKt.newHandler()

fun newHandler(handler: Handler?) = ClientUtil__ManagerKt.newHandler(handler)

fun newHandler(handler: Handler?, threadName: String?) = ClientUtil__ManagerKt.newHandler(handler, threadName)

fun newHandler(handler: Handler?, threadName: String?, backgroundThread: Boolean) =
        ClientUtil__ManagerKt.newHandler(handler, threadName, backgroundThread)

fun newHandler(
        handler: Handler?,
        threadName: String?,
        backgroundThread: Boolean,
        catchException: Boolean
) = ClientUtil__ManagerKt.newHandler(handler, threadName, backgroundThread, catchException)

fun newHandler(looper: Looper?) = ClientUtil__ManagerKt.newHandler(looper)

fun newHandler(looper: Looper?, threadName: String?) = ClientUtil__ManagerKt.newHandler(looper, threadName)

fun newHandler(looper: Looper?, threadName: String?, backgroundThread: Boolean) =
        ClientUtil__ManagerKt.newHandler(looper, threadName, backgroundThread)

fun newHandler(
        looper: Looper?,
        threadName: String?,
        backgroundThread: Boolean,
        catchException: Boolean
) = ClientUtil__ManagerKt.newHandler(looper, threadName, backgroundThread, catchException)

/**
 * A bare null first argument matches the Handler?, Looper?, Executor? and String? overloads alike,
 * so callers need a typed value or a cast.
 */
fun newHandler(threadName: String?) = ClientUtil__ManagerKt.newHandler(threadName)

fun newHandler(threadName: String?, backgroundThread: Boolean) =
        ClientUtil__ManagerKt.newHandler(threadName, backgroundThread)

/**
 * Only the thread-name form takes threadPriority, given as a plain Int.
 */
fun newHandler(
        threadName: String?,
        backgroundThread: Boolean,
        threadPriority: Int
) = ClientUtil__ManagerKt.newHandler(threadName, backgroundThread, threadPriority)

fun newHandler(executor: Executor?) = ClientUtil__ManagerKt.newHandler(executor)

fun newHandler(executor: Executor?, threadName: String?) = ClientUtil__ManagerKt.newHandler(executor, threadName)

fun newHandler(executor: Executor?, threadName: String?, backgroundThread: Boolean) =
        ClientUtil__ManagerKt.newHandler(executor, threadName, backgroundThread)

fun newHandler(
        executor: Executor?,
        threadName: String?,
        backgroundThread: Boolean,
        catchException: Boolean
) = ClientUtil__ManagerKt.newHandler(executor, threadName, backgroundThread, catchException)

fun notAvailable(s: String?) = ClientUtil__RenbezaKt.notAvailable(s)

fun nullIfNotAvailable(s: String?) = ClientUtil__RenbezaKt.nullIfNotAvailable(s)

/** ActionCallback */
fun onAbort(
        callerCallback: CallerCallback<*>?,
        request: Request?,
        aborted: RequestHandlerOnAbort.Aborted?,
        failure: Failure?,
        actionCallback: Action.Callback<*>?
) = ClientUtil__ManagerKt.onAbort(callerCallback, request, aborted, failure, actionCallback)

fun onCardData(callerCallback: CallerCallback<*>?, request: Request?, type: TransactionType?, cardData: CardData?) =
        ClientUtil__ManagerKt.onCardData(callerCallback, request, type, cardData)

fun onRequest(callerCallback: CallerCallback<*>?, request: Request?) =
        ClientUtil__ManagerKt.onRequest(callerCallback, request)

/**
 * Class<out T> allows a subtype's class, e.g. String::class.java when T is CharSequence.
 */
fun <T> outcomeOf(type: Class<out T>?, value: T, failure: Failure?) =
        ClientUtil__RenbezaKt.outcomeOf(type, value, failure)

/**
 * Here the class must be exactly Class<T>, and it fixes T when no value is given, only a
 * Throwable.
 */
fun <T> outcomeOf(type: Class<T>?, e: Throwable?) = ClientUtil__RenbezaKt.outcomeOf(type, e)

fun <T> outcomeOf(value: T, failure: Failure?) = ClientUtil__RenbezaKt.outcomeOf(value, failure)

fun outcomeOf(e: Throwable?) = ClientUtil__RenbezaKt.outcomeOf(e)

/**
 * Has a block body with no return, so it returns Unit and drops whatever its delegate returns.
 */
fun ping(client: Client?, callback: CallerCallback<Capabilities>?) {
    ClientUtil__ClientKt.ping(client, callback)
}

/**
 * Four processed overloads: from an Intent, with an optional time and then an optional TimeUnit,
 * or from a Request.
 */
fun processed(requests: Requests?, intent: Intent?) = ClientUtil__RequestsKt.processed(requests, intent)

fun processed(requests: Requests?, intent: Intent?, time: Long) =
        ClientUtil__RequestsKt.processed(requests, intent, time)

fun processed(requests: Requests?, intent: Intent?, time: Long, unit: TimeUnit?) =
        ClientUtil__RequestsKt.processed(requests, intent, time, unit)

fun processed(requests: Requests?, request: Request?) = ClientUtil__RequestsKt.processed(requests, request)

/**
 * Takes the same Processed and CancellationPolicy pair as deadlineAt, plus a time with its
 * TimeUnit.
 */
fun remainingTime(processed: Processed?, policy: CancellationPolicy?, time: Long, unit: TimeUnit?) =
        ClientUtil__RequestsKt.remainingTime(processed, policy, time, unit)

fun requestFor(client: Client?, action: Action<*>?, requestCode: Long?, onRequest: RequestHandlerOnRequest?) =
        ClientUtil__ClientKt.requestFor(client, action, requestCode, onRequest)

/**
 * Manager<A> and action A share one type parameter, so the action must match the manager's action
 * type; the next overload adds a requestCode.
 */
fun <A : Action<*>> requestFor(manager: Manager<A>?, action: A?, callback: CallerCallback<Request>?) =
        ClientUtil__ManagerKt.requestFor(manager, action, callback)

fun <A : Action<*>> requestFor(manager: Manager<A>?, action: A?, requestCode: Long?, callback: CallerCallback<Request>?) =
        ClientUtil__ManagerKt.requestFor(manager, action, requestCode, callback)

/**
 * source is typed Any?, so any object or null is accepted.
 */
fun requestHandler(options: ClientOptions?, source: Any?) = ClientUtil__ClientKt.requestHandler(options, source)

fun <T> runForOutcome(callable: Callable<T>?) = ClientUtil__RenbezaKt.runForOutcome(callable)

/**
 * Takes either a java.util.concurrent.Callable or a Kotlin () -> T block.
 */
fun <T> runForOutcome(block: (() -> T)?) = ClientUtil__RenbezaKt.runForOutcome(block)

/** RenbezaTarget */
fun renbezaIoAppOf(target: RenbezaTarget?, packageName: String?) =
        ClientUtil__RenbezaTargetKt.renbezaIoAppOf(target, packageName)

fun renbezaTargetAppOf(packageName: String?, target: RenbezaTarget?) =
        ClientUtil__RenbezaTargetKt.renbezaTargetAppOf(packageName, target)

fun renbezaTargetAppOf(packageName: String?, label: String?, target: RenbezaTarget?) =
        ClientUtil__RenbezaTargetKt.renbezaTargetAppOf(packageName, label, target)

fun renbezaWhiteLabelAppOf(packageName: String?, target: RenbezaTarget?, label: String?) =
        ClientUtil__RenbezaTargetKt.renbezaWhiteLabelAppOf(packageName, target, label)

fun <T> toResult(outcome: Outcome<T>?) = ClientUtil__RenbezaKt.toResult(outcome)

/**
 * Takes the same Set<RenbezaTargetApp> as the set overload of byTargets.
 */
fun toRenbezaTargets(apps: Set<RenbezaTargetApp>?) = ClientUtil__RenbezaTargetKt.toRenbezaTargets(apps)

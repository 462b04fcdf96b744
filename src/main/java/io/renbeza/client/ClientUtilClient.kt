/*
 * Finds the handlers a ClientOptions supplies: first its explicit fields, then the options object
 * itself, then, for the public entry points, the other handler kinds. The internal finders call
 * each other with other set to false, so the search goes only one level deep. The file also routes
 * actions to the transaction or config manager, converts byte, char and hex arrays to IntArray
 * with optional overwriting of the input, and pings by connecting, then disconnecting only if the
 * ping opened the connection.
 */
@file:JvmName("ClientUtil")
@file:JvmMultifileClass

package io.renbeza.client

import io.renbeza.client.config.ConfigAction
import io.renbeza.client.meta.util.Hex
import io.renbeza.client.meta.util.fillRandom
import io.renbeza.client.transaction.TransactionAction

import java.nio.CharBuffer
import java.nio.charset.Charset

import kotlin.DeprecationLevel
import kotlin.ReplaceWith

internal fun findClientHandler(
        options: ClientOptions,
        other: Boolean
): ClientHandler? {

    // An explicitly set clientHandler wins over the options object itself implementing
    // ClientHandler.
    options.clientHandler?.let { return it }
    options.takeIf { it is ClientHandler }
            ?.let { it as ClientHandler }
            ?.let { return it }

    if (other) {
        // Passing false stops findRequestHandler and findFailureHandler from calling back into
        // this function, which would otherwise recurse without end.
        findRequestHandler(options, options, false)?.takeIf { it is ClientHandler }?.let { return it as ClientHandler }
        findFailureHandler(options, false)?.takeIf { it is ClientHandler }?.let { return it as ClientHandler }
    }

    return null

}

fun ClientOptions.clientHandler(): ClientHandler? {
    return findClientHandler(this, true)
}

internal fun failureHandlerFrom(target: Any?): FailureHandler? {
    // A null target gives null, because a null value fails the type check.
    return target.takeIf { it is FailureHandlerOnFailure }?.let { failureHandlerOf(it as FailureHandlerOnFailure) }
}

internal fun findRequestHandler(
        options: ClientOptions,
        caller: Any,
        other: Boolean
): RequestHandler? {
    // Search order is the explicit requestHandler, then the options object adapted to a handler,
    // then, only if other is true, the failure handler and the client handler adapted the same
    // way.
    return handlerUnlessCaller(options.requestHandler, caller) ?:
    toRequestHandler(caller, options) ?: if (other) {
        (toRequestHandler(caller, findFailureHandler(options, false))
                ?: toRequestHandler(caller, findClientHandler(options, false)))
    } else {
        null
    }
}

internal fun handlerUnlessCaller(handler: RequestHandler?, caller: Any): RequestHandler? {
    // Identity check, so a handler that asks for its request handler never gets itself back.
    return if (handler === caller) null else handler
}

internal fun toRequestHandler(caller: Any, target: Any?): RequestHandler? {
    (target as? RequestHandler)?.let { return handlerUnlessCaller(it, caller) }
    // Each single-callback interface is optional; requestHandlerOf combines whichever of the four
    // the target implements into one handler.
    val onRequest = target as? RequestHandlerOnRequest
    val onAbort = target as? RequestHandlerOnAbort
    val onRequestOptions = target as? RequestHandlerOnRequestOptions
    val onFinal = target as? RequestHandlerOnFinal
    return if (onRequest == null && onRequestOptions == null && onAbort == null && onFinal == null) {
        null
    } else {
        handlerUnlessCaller(requestHandlerOf(onRequest, onAbort, onFinal, onRequestOptions), caller)
    }
}

/**
 * Defaulting caller to this means options that implement RequestHandler never resolve to
 * themselves.
 */
fun ClientOptions.requestHandler(caller: Any = this): RequestHandler? {
    return findRequestHandler(this, caller, true)
}

fun <A> Client.call(action: A, requestCode: Long? = null): Boolean where A : Action<*>, A : RequestHandler {
    // processIfCreated is the callback, so the request is processed only if it is still CREATED
    // when handed back.
    return requestFor(action, requestCode, ::processIfCreated)
}

fun Client.requestFor(
        action: Action<*>,
        requestCode: Long? = null,
        callback: RequestHandlerOnRequest
): Boolean {
    // Any Action other than a transaction or config action throws IllegalArgumentException.
    return when (action) {
        is TransactionAction -> transactionManager.requestFor(action, requestCode, callback)
        is ConfigAction -> configManager.requestFor(action, requestCode, callback)
        else -> throw IllegalArgumentException("!$action")
    }
}

internal fun processIfCreated(request: Request) {
    // Requests in any other state are left untouched.
    if (request.state === RequestState.CREATED) {
        request.process()
    }
}

fun clientHandlerOf(
        onConnect: (Client, Capabilities?, Failure?) -> Unit
): ClientHandler {
    return ClientHandler.of(onConnect)
}

@Deprecated("As of 1.4.4, use ClientOptions.clientHandler", ReplaceWith("clientHandler"), DeprecationLevel.ERROR)
fun ClientOptions.connectionHandler(): ClientHandler? {
    return clientHandler()
}

@Deprecated("As of 1.4.4, use clientHandlerOf", ReplaceWith("clientHandlerOf"), DeprecationLevel.ERROR)
fun connectionHandlerOf(
        callback: (Client, Capabilities?, Failure?) -> Unit
): ClientHandler {
    return clientHandlerOf(callback)
}

fun clientHandlerOf(
        onConnect: (Client, Capabilities?, Failure?) -> Unit,
        onCapabilities: (Client, Capabilities) -> Unit
): ClientHandler {
    return ClientHandler.of(onConnect, onCapabilities)
}

internal fun findFailureHandler(
        options: ClientOptions,
        other: Boolean
): FailureHandler? {

    return options.failureHandler ?:
    failureHandlerFrom(options) ?: if (other) {
        failureHandlerFrom(findRequestHandler(options, options, false)) ?:
        failureHandlerFrom(findClientHandler(options, false))
    } else {
        null
    }

}

fun ClientOptions.failureHandler(): FailureHandler? {
    return findFailureHandler(this, true)
}

fun fromByteArray(array: ByteArray, clobber: Boolean = false): IntArray {
    val ints = IntArray(array.size)
    for (i in array.indices) {
        // toInt sign-extends, so byte 0xFF becomes -1, not 255.
        ints[i] = array[i].toInt()
    }
    if (clobber) {
        // The input is overwritten only after all values are copied out.
        fillRandom(array)
    }
    return ints
}

fun fromCharArray(array: CharArray, clobber: Boolean = false): IntArray {
    val javaBuffer = CharBuffer.wrap(array)
    // Encoding is UTF-8, so "é" yields two values and the result can be longer than the char
    // array.
    val byteBuffer = Charset.forName("UTF-8").encode(javaBuffer)
    val bytes = ByteArray(byteBuffer.remaining())
    byteBuffer.get(bytes)
    if (clobber) fillRandom(javaBuffer.array())
    // The encoder's own buffer is overwritten in every case, while the caller's chars are
    // overwritten only when clobber is set; the copied bytes are overwritten inside fromByteArray
    // under the same flag.
    fillRandom(byteBuffer.array())
    return fromByteArray(bytes, clobber)
}

fun fromHexArray(array: CharArray, clobber: Boolean = false): IntArray {
    return Hex.decodeInts(array, clobber = clobber)
}

fun Client.ping(callback: CallerCallback<Capabilities>) {

    val connectionManager = clientManager

    // The state before connecting decides whether the ping owns the connection and must close it.
    val connected = connectionManager.connected
    connectionManager.connect { connectionCapabilities, failure ->
        try {
            callback.invoke(connectionCapabilities, failure)
        } finally {
            // Only disconnect again if the ping itself had to connect.
            if (!connected && connectionManager.connected) {
                // Sits in finally, so the disconnect still runs if the callback throws.
                connectionManager.disconnect("pos ping")
            }
        }
    }

}

@file:JvmMultifileClass
@file:JvmName("RequestUtil")

package io.renbeza.client

import java.util.concurrent.TimeUnit

/**
 * The tier of the request's action.
 */
val Request.tier: Tier? get() = action.tier

/**
 * See [RequestHandler]. Plus method returning a composite of the
 * request handler and [onAbort].
 */
fun RequestHandler.plus(onAbort: RequestHandlerOnAbort): RequestHandler {
    // Adding a handler to itself would make each callback run twice, so it is returned unchanged.
    if (onAbort === this) return this
    // Only the abort slot is composed; the other three slots keep this handler, so their behaviour
    // is unchanged.
    return requestHandlerOf(
            this,
            (this as RequestHandlerOnAbort) + onAbort,
            this,
            this)
}

/**
 * See [RequestHandler]. Plus method returning a composite of the
 * request handler and [onFinal].
 */
fun RequestHandler.plus(onFinal: RequestHandlerOnFinal): RequestHandler {
    // Self-addition returns this to avoid a doubled onFinal call.
    if (onFinal === this) return this
    // Only the final slot is composed; the cast picks the RequestHandlerOnFinal plus overload.
    return requestHandlerOf(
            this,
            this,
            (this as RequestHandlerOnFinal) + onFinal,
            this)
}

/**
 * See [RequestHandler]. Plus method returning a composite of the
 * request handler and [onRequest].
 */
fun RequestHandler.plus(onRequest: RequestHandlerOnRequest): RequestHandler {
    // Self-addition returns this to avoid a doubled onRequest call.
    if (onRequest === this) return this
    // Only the request slot is composed; the cast selects the RequestHandlerOnRequest plus
    // operator over this extension.
    return requestHandlerOf(
            (this as RequestHandlerOnRequest) + onRequest,
            this,
            this,
            this)
}

/**
 * See [RequestHandler]. Plus method returning a composite of the
 * request handler and [onRequestOptions].
 */
fun RequestHandler.plus(onRequestOptions: RequestHandlerOnRequestOptions): RequestHandler {
    // Self-addition returns this to avoid a doubled onRequestOptions call.
    if (onRequestOptions === this) return this
    // Only the request options slot is composed, the others stay with this handler.
    return requestHandlerOf(
            this,
            this,
            this,
            (this as RequestHandlerOnRequestOptions) + onRequestOptions)
}

/**
 * See [RequestHandlerOnAbort]. Plus method returning a composite of the two
 * request handler on abort.
 */
operator fun RequestHandlerOnAbort.plus(onAbort: RequestHandlerOnAbort): RequestHandlerOnAbort {
    // The same instance on both sides would run twice, so it is returned as is.
    if (onAbort === this) return this
    return object : RequestHandlerOnAbort {
        override fun onAbort(request: Request, aborted: RequestHandlerOnAbort.Aborted, failure: Failure, awaitedResponse: Action.Callback<*>) {
            // The added handler runs before the receiver; if it throws, the receiver is not
            // called.
            onAbort.onAbort(request, aborted, failure, awaitedResponse)
            this@plus.onAbort(request, aborted, failure, awaitedResponse)
        }
    }
}

/**
 * See [RequestHandlerOnFinal]. Plus method returning a composite of the two
 * request handler on final.
 */
operator fun RequestHandlerOnFinal.plus(onFinal: RequestHandlerOnFinal): RequestHandlerOnFinal {
    if (onFinal === this) return this
    return object : RequestHandlerOnFinal {
        override fun onFinal(manager: Manager<*>, requestCode: Long?, request: Request, produced: Any?) {
            // Added handler first, receiver second; an exception in the first skips the second.
            onFinal.onFinal(manager, requestCode, request, produced)
            this@plus.onFinal(manager, requestCode, request, produced)
        }
    }
}

/**
 * See [RequestHandlerOnRequest]. Plus method returning a composite of the two
 * request handler on request.
 */
operator fun RequestHandlerOnRequest.plus(onRequest: RequestHandlerOnRequest): RequestHandlerOnRequest {
    if (onRequest === this) return this
    return object : RequestHandlerOnRequest {
        override fun onRequest(request: Request) {
            // Order is added handler, then receiver, so a + b calls b before a.
            onRequest.onRequest(request)
            this@plus.onRequest(request)
        }
    }
}

/**
 * See [RequestHandlerOnRequestOptions]. Plus method returning a composite of the two
 * request handler on request options.
 */
operator fun RequestHandlerOnRequestOptions.plus(onRequestOptions: RequestHandlerOnRequestOptions): RequestHandlerOnRequestOptions {
    if (onRequestOptions === this) return this
    return object : RequestHandlerOnRequestOptions {
        override fun onRequestOptions(request: Request, options: RequestOptions) {
            // The added handler sees the options first, so the receiver can observe or override
            // its changes.
            onRequestOptions.onRequestOptions(request, options)
            this@plus.onRequestOptions(request, options)
        }
    }
}

/**
 * See [RequestHandler].
 */
fun requestHandlerOf(onRequest: RequestHandlerOnRequest? = null, onAbort: RequestHandlerOnAbort? = null, onFinal: RequestHandlerOnFinal? = null, onRequestOptions: RequestHandlerOnRequestOptions? = null): RequestHandler =
        RequestHandler.of(onRequest, onAbort, onFinal, onRequestOptions)

/**
 * Null request safe getter of time since last update on this request.
 *
 * @param unit of the returned time difference.
 */
@JvmOverloads
fun Request?.sinceLastUpdate(unit: TimeUnit = TimeUnit.MILLISECONDS) =
    this?.let {
        // Elapsed milliseconds since the update, converted with truncation: 1999 ms in SECONDS
        // gives 1. A null request gives null, not zero.
        unit.convert(System.currentTimeMillis() - it.updated, TimeUnit.MILLISECONDS)
    }

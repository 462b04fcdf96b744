/*
 * Lets a handler implement only some request callbacks while the rest fall through to another
 * handler. Each default method asks the client options of the request's client for a handler,
 * passing this one, and forwards the same call there. If that lookup returns null the call is
 * dropped. The Factory builds a handler from up to four single-callback parts: a supplied part
 * takes its call, and a missing one falls back to the forwarding default. Both paths reach the
 * client options through the manager, so the request or manager must already belong to a client.
 */
package io.renbeza.client

import kotlin.DeprecationLevel
import kotlin.ReplaceWith
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * A convenience interface to implement request handlers. Callbacks that
 * are not overridden are forwarded to the request handler resolved from
 * the client options of the request's client, if any.
 */
interface RequestHandler : RequestHandlerOnRequest, RequestHandlerOnRequestOptions, RequestHandlerOnAbort, RequestHandlerOnFinal {

    /**
     * See [RequestHandlerOnAbort].
     */
    override fun onAbort(request: Request, aborted: RequestHandlerOnAbort.Aborted, failure: Failure, awaitedResponse: Action.Callback<*>) {
        // The resolved handler is looked up on every call rather than cached, so changes to the
        // client options apply to later aborts.
        request.manager.client.clientOptions.requestHandler(this)?.onAbort(request, aborted, failure, awaitedResponse)
    }

    /**
     * See [RequestHandlerOnFinal].
     */
    @Deprecated("As of 1.4.2, use RequestHandler.onFinal", replaceWith = ReplaceWith("onFinal"), level = DeprecationLevel.ERROR)
    fun onComplete(manager: Manager<*>, requestCode: Long?, request: Request, produced: Any?) {
        // The deprecated callback forwards to onFinal of the resolved handler, not to onComplete,
        // so handlers further along only see onFinal.
        manager.client.clientOptions.requestHandler(this)?.onFinal(manager, requestCode, request, produced)
    }

    /**
     * See [RequestHandlerOnFinal].
     */
    override fun onFinal(manager: Manager<*>, requestCode: Long?, request: Request, produced: Any?) {
        manager.client.clientOptions.requestHandler(this)?.onFinal(manager, requestCode, request, produced)
    }

    /**
     * See [RequestHandlerOnRequest].
     */
    override fun onRequest(request: Request) {
        request.manager.client.clientOptions.requestHandler(this)?.onRequest(request)
    }

    /**
     * See [RequestHandlerOnRequestOptions].
     */
    override fun onRequestOptions(request: Request, options: RequestOptions) {
        request.manager.client.clientOptions.requestHandler(this)?.onRequestOptions(request, options)
    }

    companion object Factory {
        /**
         * @param onRequest See [RequestHandlerOnRequest]
         * @param onAbort See [RequestHandlerOnAbort]
         * @param onFinal See [RequestHandlerOnFinal]
         * @param onRequestOptions See [RequestHandlerOnRequestOptions]
         */
        @JvmStatic
        @JvmOverloads
        fun of(onRequest: RequestHandlerOnRequest? = null, onAbort: RequestHandlerOnAbort? = null, onFinal: RequestHandlerOnFinal? = null, onRequestOptions: RequestHandlerOnRequestOptions? = null): RequestHandler =
                object : RequestHandler {
                    override fun onAbort(request: Request, aborted: RequestHandlerOnAbort.Aborted, failure: Failure, awaitedResponse: Action.Callback<*>) {
                        // The elvis falls back only when the part is null, because onAbort returns
                        // Unit, which is never null. A supplied part therefore fully replaces
                        // forwarding rather than running before it.
                        onAbort?.onAbort(request, aborted, failure, awaitedResponse) ?: super.onAbort(request, aborted, failure, awaitedResponse)
                    }

                    override fun onFinal(manager: Manager<*>, requestCode: Long?, request: Request, produced: Any?) {
                        onFinal?.onFinal(manager, requestCode, request, produced) ?: super.onFinal(manager, requestCode, request, produced)
                    }

                    override fun onRequest(request: Request) {
                        onRequest?.onRequest(request) ?: super.onRequest(request)
                    }

                    override fun onRequestOptions(request: Request, options: RequestOptions) {
                        onRequestOptions?.onRequestOptions(request, options) ?: super.onRequestOptions(request, options)
                    }

                    // Uses the identity hash, so two handlers built from the same parts still
                    // print differently.
                    override fun toString() = "RequestHandler[${System.identityHashCode(this)}]"
                }
    }
}

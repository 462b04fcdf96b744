/*
 * Suspending helpers that run send on the receiver and suspend until a sink resumes them.
 * sendAndAwaitState yields one state through SingleSink; sendAndAwait yields a result and state
 * pair through ContinuationSink. Both hand the receiver's wrapValue() to the sink as its proxy.
 * Reified type parameters supply the Class objects for the result and state.
 */
package io.renbeza.client.meta.binding

import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * backgroundedError defaults to ipcError; a failure reaching the sink's handleError is thrown from
 * this call as the RemoteFailure.
 */
suspend inline fun <reified T : Any, reified S : Any?> T.sendAndAwaitState(ipcError: S, timeoutError: S, backgroundedError: S = ipcError, timeout: Long? = null, sink: Sink = null, forTunnel: Boolean = false, noinline send: T.() -> Any?): S = suspendCancellableCoroutine { c ->
    val p = this.wrapValue()
    this.invokeWrappedState(S::class.java, SingleSink(timeoutError, backgroundedError, c, p).bindState(ipcError), timeout, sink, forTunnel, send)
}

suspend inline fun <reified T : Any, reified R : Any?, reified S : Any?> T.sendAndAwait(ipcError: S, timeoutError: S, backgroundedError: S = ipcError, timeout: Long? = null, sink: Sink = null, forTunnel: Boolean = false, noinline send: T.() -> Any?): Pair<R, S> = suspendCancellableCoroutine { c ->
    val p = this.wrapValue()
    this.invokeWrapped(R::class.java, S::class.java, ContinuationSink<R, S>(timeoutError, backgroundedError, c, p).bindValue(ipcError), timeout, sink, forTunnel, send)
}

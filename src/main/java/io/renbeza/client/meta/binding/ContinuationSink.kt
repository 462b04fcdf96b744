/*
 * Bridges a callback result into a suspended coroutine. The first value or failure resumes the
 * CancellableContinuation while it is still active. Anything arriving later is only logged at
 * WARN, through the proxy's log and tagged with its process affiliation. sendAndAwait builds it
 * with the timeout error as defaultState and the backgrounded error as initialState.
 */
package io.renbeza.client.meta.binding

import android.util.Log
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

@PublishedApi
internal class ContinuationSink<R, S>(override val defaultState: S, private val result: S, private val continuation: CancellableContinuation<Pair<R, S>>, private val proxy: ServiceProxy) : ResultCallback<R, S>, ActionListener {

    /**
     * Reports the backgrounded-error state passed at construction, not defaultState.
     */
    override val initialState get() = result

    override fun handleError(scope: Scope?, ae: RemoteFailure) {
        // isActive turns false once the continuation is resumed or cancelled, so the coroutine
        // receives at most one outcome from this sink.
        if (continuation.isActive) {
            continuation.resumeWithException(ae)
        } else {
            val p = proxy
            val log = p.log
            val affiliation = p.process.affiliation
            if (log?.isLoggable(Log.WARN) == true) log.warn(affiliation, ae, "__2100772cffd24b41f2324038709f6662cc0c5ea9d6d2e375f32f60d353fc889d7ad6e16eb632e684a5fdea2d86cd6bff__%s__1b98ce22e8b882a24b047a8c7358d911__%s", p, continuation)
        }
    }

    override fun invoke(result: R, state: S?) {
        if (continuation.isActive) {
            // A null state is replaced by defaultState: invoke(r, null) on a sink built with
            // timeoutError resumes the caller with r paired with timeoutError.
            val pair = result to (state ?: defaultState)
            // If the coroutine is cancelled before this value is dispatched, FailureLogger runs
            // and only logs the dropped result.
            continuation.resume(pair, FailureLogger(proxy, continuation))
        } else {
            val p = proxy
            val log = p.log
            val affiliation = p.process.affiliation
            if (log?.isLoggable(Log.WARN) == true) log.warn(affiliation, "__2100772cffd24b41f2324038709f6662ae89cd2a74327e49fac085638c6de121__%s__1b98ce22e8b882a24b047a8c7358d911__%s", p, continuation)
        }
    }

    override fun toString(): String = "r:${proxy}"

    private class FailureLogger(private val proxy: ServiceProxy, private val continuation: CancellableContinuation<*>) : ((Throwable) -> Unit) {
        override fun invoke(cause: Throwable) {
            val p = proxy
            val log = p.log
            val affiliation = p.process.affiliation
            if (log?.isLoggable(Log.WARN) == true) log.warn(affiliation, cause, "__8932898a3372faf5eefb67d05ef874001ad3ae0ed77353847e346ef8a0dabd44__%s__1b98ce22e8b882a24b047a8c7358d911__%s", p, continuation)
        }
    }

}

/*
 * Single-state counterpart of ContinuationSink. invoke resumes the coroutine with the state and
 * handleError with the failure, each only while the continuation is active. Late arrivals are
 * logged at WARN only when the proxy has a log that allows it. Otherwise they are dropped.
 */
package io.renbeza.client.meta.binding

import android.util.Log
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

@PublishedApi
internal class SingleSink<S : Any?>(override val defaultState: S, private val result: S, private val continuation: CancellableContinuation<S>, val proxy: ServiceProxy) : SingleStateCallback<S>, ActionListener {

    /**
     * Holds the backgrounded error from sendAndAwaitState, while defaultState holds its timeout
     * error.
     */
    override val initialState get() = result

    override fun handleError(scope: Scope?, ae: RemoteFailure) {
        // Once resumed or cancelled the continuation is inactive, so a second outcome is never
        // delivered.
        if (continuation.isActive) {
            continuation.resumeWithException(ae)
        } else {
            val p = proxy
            val log = p.log
            val affiliation = p.process.affiliation
            if (log?.isLoggable(Log.WARN) == true) log.warn(affiliation, ae, "__2100772cffd24b41f2324038709f6662cc0c5ea9d6d2e375f32f60d353fc889d7ad6e16eb632e684a5fdea2d86cd6bff__%s__1b98ce22e8b882a24b047a8c7358d911__%s", p, continuation)
        }
    }

    override fun invoke(state: S) {
        if (continuation.isActive) {
            // A null state becomes defaultState, for example the timeout error.
            // SingleFailureLogger runs only if cancellation drops this value before dispatch.
            continuation.resume(state ?: defaultState, SingleFailureLogger(proxy, continuation))
        } else {
            val p = proxy
            val log = p.log
            val affiliation = p.process.affiliation
            if (log?.isLoggable(Log.WARN) == true) log.warn(affiliation, "__2100772cffd24b41f2324038709f6662ae89cd2a74327e49fac085638c6de121__%s__1b98ce22e8b882a24b047a8c7358d911__%s", p, continuation)
        }
    }

    /**
     * Renders as s: followed by the proxy, where ContinuationSink uses r:.
     */
    override fun toString(): String = "s:${proxy}"

    private class SingleFailureLogger(private val proxy: ServiceProxy, private val continuation: CancellableContinuation<*>) : ((Throwable) -> Unit) {
        override fun invoke(cause: Throwable) {
            val p = proxy
            val log = p.log
            val affiliation = p.process.affiliation
            if (log?.isLoggable(Log.WARN) == true) log.warn(affiliation, cause, "__8932898a3372faf5eefb67d05ef874001ad3ae0ed77353847e346ef8a0dabd44__%s__1b98ce22e8b882a24b047a8c7358d911__%s", p, continuation)
        }
    }

}

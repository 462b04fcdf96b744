/*
 * Adapts a seven-argument request callback so that it runs under the processor scheduler's
 * monitor. It first derives a state result code from the managed request and the id of the
 * handler's own envelope. The envelope passed in each call is forwarded to the validator instead.
 * If the monitor is a ReentrantLock, a LockedRequestTask receives that lock. Otherwise the call
 * synchronizes on the monitor object and runs a LockedRequestAction inside that block. Both paths
 * go through execTask with the same arguments, and its result is returned.
 */
package io.renbeza.client.meta.dispatch

import android.os.PersistableBundle
import io.renbeza.client.Request
import io.renbeza.client.meta.messaging.Envelope
import io.renbeza.client.meta.util.execTask
import java.util.concurrent.locks.ReentrantLock
import kotlin.jvm.functions.Function7

internal class LockedRequestHandler(private val managed: ManagedRequest, private val envelope: Envelope, private val processor: RequestProcessor, private val function: (Envelope, Any?, PersistableBundle, FailureImpl?) -> Boolean): Function7<Request, Envelope?, Any?, ResponseListener?, PersistableBundle, Any?, Boolean, Int?> {

    override fun invoke(request: Request, requestEnvelope: Envelope?, payload: Any?, listener: ResponseListener?, persistableBundle: PersistableBundle, cause: Any?, ackRequired: Boolean): Int? {
        // Computed before any locking, so it reflects the state at the moment of the call.
        val stateResultCode = stateResultCode(managed, envelope.id, true)

        return processor.scheduler.run {
            // Use the scheduler's lock when it is a ReentrantLock, else synchronize on its monitor
            val lockOrNull = this.monitor() as? ReentrantLock
            return@run if (lockOrNull != null)
                execTask(null, null, false, LockedRequestTask(lockOrNull, null, cause, managed, request, stateResultCode, processor, payload, listener,
                        requestEnvelope, function, persistableBundle, ackRequired))
            else
                synchronized(this.monitor()) {
                    // In this branch the monitor is already held, so the action itself takes no
                    // lock.
                    execTask(null, null, false, LockedRequestAction(cause, managed, request, stateResultCode, processor, payload, listener, requestEnvelope, function,
                            persistableBundle, ackRequired)
                    )
                }
        }
    }

}

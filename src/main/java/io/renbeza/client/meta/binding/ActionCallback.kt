/*
 * Adapts a SingleStateCallback into an ActionReceiver whose action and state type come from
 * ActionSpec. States reaching the receiver go to the wrapped callback. Failures go to the listener
 * from asListener, or to the base handler when there is none.
 */
package io.renbeza.client.meta.binding

import android.content.Context
import io.renbeza.client.meta.logging2.LogProvider

@PublishedApi
internal class ActionCallback<S>(
    context: Context,
    action: Envelope,
    sink: Sink = null,
    forTunnel: Boolean = false,
    log: LogProvider? = null,
    val callback: SingleStateCallback<S>,
    type: Class<S>
) : SingleStateCallback<S>, ActionReceiver(context, sink, forTunnel, process = action.process, log = log, spec = ActionSpec(action, type)) {

    override fun handleError(scope: Scope?, ae: RemoteFailure) {
        // Only a backgrounded failure is turned into a state, the callback's initialState; if that
        // is null, the failure still takes the error path.
        val m = if (ae.isBackgrounded) callback.initialState else null
        if (m != null) invoke(m) else {
            val l = asListener(callback)
            if (l != null) {
                l.handleError(scope, ae)
            } else {
                super.handleError(scope, ae)
            }
        }
    }

    @ActionOnce
    override fun invoke(state: S) = callback.invoke((state ?: callback.defaultState) as S)

    private class ActionSpec(val action: Envelope, val type: Class<*>) : (Envelope?) -> Triple<Envelope, Boolean, Array<Class<*>?>> {
        // Ignores the route and always returns the given action, true, and a one-element array
        // holding the state type.
        override fun invoke(route: Envelope?) = Triple(action, true, arrayOf<Class<*>?>(type))
    }

}

/*
 * Receives the reply to a two-value action and passes it to a Completion, filling a null state
 * from the callback's defaultState. Errors go first to the callback's initialState when the
 * failure is backgrounded. Otherwise they go to a listener that CallRouter finds for the callback,
 * and only then to the ActionReceiver default.
 */
package io.renbeza.client.meta.binding

import android.content.Context
import io.renbeza.client.meta.logging2.LogProvider

class CallbackRequest<R : Any?, S : Any?>(
    context: Context,
    action: Envelope,
    handlerOrLooper: Any? = null,
    forTunnel: Boolean = false,
    logProvider: LogProvider,
    val callback: Completion<R, S>,
    typeR: Class<R>,
    typeS: Class<S>
) : ActionReceiver(context,
    handlerOrLooper,
    forTunnel,
    process = action.process,
    logProvider = logProvider,
    typesProvider = TypeTripleProvider(action, typeR, typeS),
), Completion<R, S> {

    @ActionOnce
    override fun invoke(result: R?, state: S?) {
        callback(result, state ?: callback.defaultState)
    }

    /**
     * The order matters: a backgrounded failure with a non-null initialState ends as a normal
     * completion with a null result, so no listener sees it.
     */
    override fun handleError(scope: Any?, ae: RemoteFailure) {
        (if (ae.isBackgrounded) callback.initialState else null)?.let {
            invoke(null, it)
            return
        }

        CallRouter.asListener(callback)?.let {
            it.handleError(scope, ae)
            return
        }

        super.handleError(scope, ae)
    }

    class TypeTripleProvider(
        private val action: Envelope,
        private val typeR: Class<*>,
        private val typeS: Class<*>
    ) : (Envelope) -> Triple<Envelope, Boolean, Array<Class<*>>> {

        /**
         * The incoming envelope is ignored; the triple always carries the constructor's action and
         * the result and state classes.
         */
        override fun invoke(envelope: Envelope) = Triple(action, true, arrayOf(typeR, typeS))
    }
}

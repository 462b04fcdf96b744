/*
 * Works like FallbackCallback for a SingleStateCallback: a backgrounded failure delivers
 * initialState, otherwise the non-null state from exceptionState is delivered.
 */
package io.renbeza.client.meta.binding

class FallbackSingleCallback<S : Any?>(
    private val callback: SingleStateCallback<S>,
    private val exceptionState: (RemoteFailure) -> S?,
) : SingleStateCallback<S>, ActionListener {

    override val defaultState: S? = callback.defaultState
    override val initialState: S? = callback.initialState

    override fun invoke(state: S) = callback(state)

    override fun toString() = callback.toString()

    override fun handleError(scope: Any?, ae: RemoteFailure) {
        if (ae.isBackgrounded) {
            initialState?.let {
                invoke(it)
                return
            }
        }

        exceptionState(ae)?.let { state ->
            invoke(state)
            return
        }

        // This runs only when neither initialState nor exceptionState supplies a state.
        super.handleError(scope, ae)
    }
}

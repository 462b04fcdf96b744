/*
 * Wraps a Completion, passing calls and both states through unchanged, and turns a RemoteFailure
 * into a completion with a null result where it can.
 */
package io.renbeza.client.meta.binding

class FallbackCallback<R : Any?, S : Any?>(
    private val callback: Completion<R, S>,
    private val exceptionState: (RemoteFailure) -> S?,
) : Completion<R, S>, ActionListener {

    override val defaultState: S? = callback.defaultState
    override val initialState: S? = callback.initialState

    override fun invoke(result: R?, state: S?) = callback(result, state)

    override fun toString() = callback.toString()

    override fun handleError(scope: Any?, ae: RemoteFailure) {
        if (ae.isBackgrounded) {
            initialState?.let {
                invoke(null, it)
                return
            }
        }

        // This is reached when the failure is not backgrounded or initialState is null; a null
        // from exceptionState falls through to the ActionListener default.
        exceptionState(ae)?.let { state ->
            invoke(null, state)
            return
        }

        super.handleError(scope, ae)
    }
}

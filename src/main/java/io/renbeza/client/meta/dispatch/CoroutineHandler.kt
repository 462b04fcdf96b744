package io.renbeza.client.meta.dispatch

import android.os.Looper
import android.os.Message
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

internal class CoroutineHandler(
    private var context: CoroutineContext?,
    private var dispatcher: CoroutineDispatcher?,
    name: String,
    threadNaming: Boolean,
) :
    LooperHandler2(name, threadNaming) {

    public override val isStable: Boolean
        get() = immediate

    /**
     * A message without a callback, or a handler already shut down, closes the handler instead of
     * dispatching.
     */
    public override fun dispatchMessage(message: Message) {
        val block = message.callback
        val context = context
        val dispatcher = dispatcher
        if (block == null || context == null || dispatcher == null) {
            close()
        } else {
            // If the dispatcher rejects the block, it still runs inline once so the coroutine is
            // not lost, and the handler is then closed.
            try {
                dispatcher.dispatch(context, block)
            } catch (e: Exception) {
                log?.e(e, "Coroutine handler dispatch exception: %s", this)
                block.runSafely()
                close()
            }
        }
    }

    /**
     * Dispatching is needed only when called off this handler's looper and before disposal.
     */
    public override val isDispatching: Boolean
        get() = !disposed && looper != Looper.myLooper()

    /**
     * References are dropped only when the shutdown actually happened.
     */
    override fun shutdown(dump: Boolean): Boolean = super.shutdown(dump).also {
        if (it) {
            context = null
            dispatcher = null
        }
    }

    private var immediate: Boolean = false

}

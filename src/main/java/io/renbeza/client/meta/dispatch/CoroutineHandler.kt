/*
 * An Android Handler on its own freshly started HandlerThread that hands each posted Runnable to a
 * coroutine dispatcher together with a stored context. Shutting down clears the context and
 * dispatcher and quits the looper safely, so any message reaching dispatchMessage afterwards only
 * closes the handler again instead of running.
 */
package io.renbeza.client.meta.dispatch

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Log
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

internal class CoroutineHandler(
    private var context: CoroutineContext?,
    private var dispatcher: CoroutineDispatcher?,
    name: String,
    threadNaming: Boolean,
) :
    Handler(HandlerThread(name).apply { start() }.looper) {

    public val isStable: Boolean
        get() = immediate

    public override fun dispatchMessage(message: Message) {
        val block = message.callback
        val context = context
        val dispatcher = dispatcher
        // A message without a callback, or one arriving after shutdown cleared the fields, closes
        // the handler rather than being run.
        if (block == null || context == null || dispatcher == null) {
            close()
        } else {
            try {
                dispatcher.dispatch(context, block)
            } catch (e: Exception) {
                Log.e("CoroutineHandler", "Coroutine handler dispatch exception: $this", e)
                runCatching { block.run() }
                close()
            }
        }
    }

    public val isDispatching: Boolean
        get() = !disposed && looper != Looper.myLooper()

    // Returns true only for the call that actually disposes; later calls return false and change
    // nothing.
    fun shutdown(dump: Boolean): Boolean = (!disposed).also {
        if (it) {
            disposed = true
            looper.quitSafely()
            context = null
            dispatcher = null
        }
    }

    private var immediate: Boolean = false

    private var disposed: Boolean = false

    fun close() {
        shutdown(false)
    }

}

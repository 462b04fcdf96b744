/*
 * A singleton giving lazy access to a LooperHandler bound to the main looper and to the main
 * thread's id, plus helpers that post delayed blocks and cancel them singly or all at once.
 */
package io.renbeza.client.meta.dispatch

import android.os.Looper
import io.renbeza.client.meta.logging2.Logger2
import io.renbeza.client.meta.util.Named
import io.renbeza.client.meta.util.invoke

object MainThread : Named {

    val handler: LooperHandler get() = handlerLazy.value
    val mainThreadId: Long get() = threadIdLazy.value

    fun clearQueue() {
        // The main name string is passed as the removal token for the handler's queue.
        handler.removeCallbacksAndMessages(mainName)
    }

    /** Posts [block] after [delay] milliseconds; nothing is posted when the delay is missing or negative. */
    fun post(delay: Long?, log: Logger2? = null, name: String? = null, block: () -> Unit): Runnable? =
        if (delay != null && delay >= 0L) handler.invoke(delay, log, name, block = block) else null

    /**
     * The Runnable returned by post is itself passed as the removal token.
     */
    fun cancel(action: Runnable) =
        handler.removeCallbacksAndMessages(action)

    fun cancelAll() {
        handler.cancelAll()
    }

    override fun getName(): String = mainName
    override fun toString(): String = mainName

    private val handlerLazy = lazy {
        LooperHandler(mainName, Looper.getMainLooper(), false, false)
    }

    /**
     * PUBLICATION lets racing threads each compute the id, which costs nothing since they all read
     * the same main looper thread.
     */
    private val threadIdLazy = lazy(LazyThreadSafetyMode.PUBLICATION) {
        Looper.getMainLooper().thread.id
    }

    private const val mainName = "main"
}

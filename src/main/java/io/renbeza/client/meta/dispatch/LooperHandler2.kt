/*
 * Runs callbacks on its own HandlerThread and fills in the shutdown, stopping and stats hooks of
 * CallbackHandler. A message sent after disposal, or one the looper rejects, triggers close() and
 * returns false instead of being queued. shutdown stops the thread only when the base shutdown
 * accepts the call. After that the thread reference is cleared, so getThread returns null and
 * toString no longer shows a thread id.
 */
package io.renbeza.client.meta.dispatch

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Log
import io.renbeza.client.meta.util.describe

/** Provides a [CallbackHandler] implementation which is backed by a [HandlerThread]. */
open class LooperHandler2(private var thread: HandlerThread?, private val threadNaming: Boolean) : Handler(thread!!.looper), CallbackHandler {

    constructor(name: String, threadNaming: Boolean, priority: Int = Thread.NORM_PRIORITY) : this(Runnables.newThread(name, priority), threadNaming)

    val handlerThread: HandlerThread? get() = thread
    private val threadName = thread!!.name

    /**
     * Wait and exec stats are built from the client on first request. Under PUBLICATION several
     * threads may build one, and the first value stored wins.
     */
    private val waitStats = lazy(LazyThreadSafetyMode.PUBLICATION) {
        buildStats(getClient(), "wait")
    }

    private val execStats = lazy(LazyThreadSafetyMode.PUBLICATION) {
        buildStats(getClient(), "exec")
    }

    private val alive: Boolean = true

    @Volatile private var closing: Boolean = false

    override fun shutdown(dump: Boolean): Boolean {
        if (super.shutdown(dump)) {
            try {
                thread?.quit()
                thread = null
                // Drops any messages and callbacks still queued. An exception here is logged and
                // shutdown still reports true.
                removeCallbacksAndMessages(null)
            } catch (fault: Exception) {
                getLog()?.logAt(Log.ERROR, fault, "Handler close raised exception: %s", this)
            }
            return true
        } else return false
    }

    final override fun setStopping(t: Boolean) {
        closing = t
    }

    override fun getExecStats(): ExecStats = execStats.value
    final override fun getName(): String = threadName
    override fun getThread(): Thread? = thread
    override fun getThreadNaming(): Boolean = threadNaming
    override fun getWaitStats(): ExecStats = waitStats.value

    final override fun sendMessageAtTime(msg: Message, uptimeMillis: Long): Boolean {
        if (!disposed) {
            if (super.sendMessageAtTime(msg, uptimeMillis)) {
                return true
            }
            getLog()?.logAt(Log.ERROR, "Handler is dead: %s", this)
        }
        close()
        return false
    }

    final override fun toString(): String = describe(thread?.id, isStable())
    final override fun isClosed(): Boolean = closing
    override fun isDispatching(): Boolean = !disposed && thread?.looper === Looper.myLooper()
    override fun isStable(): Boolean = alive
}

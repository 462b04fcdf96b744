/*
 * A Handler on the same looper as the wrapped handler that also serves as a CallbackHandler. Every
 * message sent through it is tagged with the handler's name, so shutdown can later remove exactly
 * those messages. Shutdown can also close the wrapped handler or quit its looper, but never the
 * main looper, and it then drops its references. After disposal, sends are refused and the handler
 * closes itself.
 */
package io.renbeza.client.meta.dispatch

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log.ERROR
import io.renbeza.client.meta.util.describe
import java.io.Closeable
import kotlin.LazyThreadSafetyMode

internal class DispatchHandler(
    override val name: String,
    handler: Handler,
    override val threadNaming: Boolean,
    close: Boolean,
    waitStats: CallbackStatistics?,
    execStats: CallbackStatistics?,
) : Handler(handler.looper), CallbackHandler {

    /**
     * This is nullable so that shutdown can release the wrapped handler.
     */
    private var handler: Handler? = handler

    private val isMain: Boolean = looper == Looper.getMainLooper()

    /**
     * The main looper is never quit or closed, whatever the close argument says.
     */
    private val closeOnDispose: Boolean = close && !isMain
    private val active = true
    @Volatile override var isStopping: Boolean = false
    private var currentThread: Thread? = looper.thread

    /**
     * When no statistics are passed in, they are built from the client on first use; with
     * PUBLICATION, concurrent first reads may each build one, and one result is kept.
     */
    override val waitStats: CallbackStatistics by lazy(LazyThreadSafetyMode.PUBLICATION) { waitStats ?: getClient().buildStats("wait") }
    override val execStats: CallbackStatistics by lazy(LazyThreadSafetyMode.PUBLICATION) { execStats ?: getClient().buildStats("exec") }

    init {
        val clean = handler
        // Wrapping another DispatchHandler is rejected.
        if (clean is DispatchHandler) throw IllegalArgumentException("!$clean", null).withAppSwitchFrame(ClientRegistry.getClient())
    }

    constructor(name: String, handler: Handler, threadNaming: Boolean, close: Boolean) : this(name, handler, threadNaming, close, null, null)

    constructor(name: String, looper: Looper, threadNaming: Boolean, close: Boolean) : this(name, Handler(looper), threadNaming, close)

    override fun getThread(): Thread? {
        return currentThread
    }

    override fun isDispatching(): Boolean {
        // This is true only when called on the thread that runs this handler's looper.
        return looper == Looper.myLooper()
    }

    /** Attempt to return a new instance bound to the current running thread. */
    fun withCurrentLooper(): DispatchHandler {
        val myLooper = Looper.myLooper()
        return if (myLooper != null && myLooper != looper) {
            // The copy shares the same name, statistics and close setting; when the thread has no
            // looper, or the looper is the same one, this instance is returned.
            DispatchHandler(name, Handler(myLooper), threadNaming, closeOnDispose, waitStats, execStats)
        } else {
            this
        }
    }

    override fun shutdown(dump: Boolean): Boolean {
        // Cleanup happens only when super.shutdown reports success, so a repeated or refused
        // shutdown returns false and touches nothing.
        if (super.shutdown(dump)) {
            if (closeOnDispose) {
                val clean = handler
                if (clean is Closeable) {
                    clean.close()
                } else {
                    // When the wrapped handler is not Closeable, its looper is quit instead.
                    looper.quit()
                }
            }
            handler = null
            currentThread = null

            // only the messages sent through this handler carry [name] as token
            removeCallbacksAndMessages(name)
            return true
        } else {
            return false
        }
    }

    override fun sendMessageAtTime(msg: Message, uptimeMillis: Long): Boolean {
        if (disposed) {
            close()
            return false
        }

        // This overwrites any obj set by the caller; the tag is what lets shutdown remove these
        // messages.
        msg.obj = name
        if (super.sendMessageAtTime(msg, uptimeMillis)) {
            return true
        } else {
            // Handler.sendMessageAtTime returns false when the looper is exiting, so the handler
            // closes itself.
            getLog()?.logAt(ERROR, "Handler is dead: %s", this)
            close()
            return false
        }
    }

    override fun toString(): String {
        val m = if (isMain) MainThread.instance else null
        val t = currentThread?.id
        return describe(arrayOf(m, t, active))
    }

    override val isStable: Boolean get() = active
}

package io.renbeza.client.meta.dispatch

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import java.util.concurrent.Executor

/**
 * Creates the [Handler]s client callbacks run on: on a new thread, a given looper or handler, or an executor.
 */
object HandlerFactory {

    /**
     * Each call starts a new thread at the given priority. The thread keeps running until
     * closeHandler quits its looper.
     */
    fun newHandler(name: String, threadNaming: Boolean, priority: Int): Handler =
            HandlerThread(name, priority).let {
                it.start()
                Handler(it.looper)
            }

    fun newHandler(name: String, looper: Looper, threadNaming: Boolean, close: Boolean): Handler = Handler(looper)

    fun newHandler(name: String, handler: Handler, threadNaming: Boolean, close: Boolean): Handler = Handler(handler.looper)

    fun newHandler(name: String, executor: Executor, threadNaming: Boolean, close: Boolean): Handler =
            object : Handler(Looper.getMainLooper()) {
                override fun dispatchMessage(msg: android.os.Message) {
                    // The looper recycles msg once dispatchMessage returns, so the executor is
                    // given a copy to dispatch later.
                    val copy = android.os.Message.obtain(msg)
                    executor.execute { super.dispatchMessage(copy) }
                }
            }

    /**
     * Quits the looper of a handler that runs on its own thread; `null` for the main looper.
     */
    fun closeHandler(handler: Handler): Boolean? =
            if (handler.looper == Looper.getMainLooper()) null else handler.looper.quitSafely().let { true }

    /**
     * False once the looper has quit and its thread has ended.
     */
    fun isAlive(handler: Handler): Boolean = handler.looper.thread.isAlive

}

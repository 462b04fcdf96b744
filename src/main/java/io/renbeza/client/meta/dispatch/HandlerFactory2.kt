/*
 * Builds Handler instances backed by a new HandlerThread, an existing Handler or Looper, or an
 * Executor. It also answers liveness, closing and stability queries for any Handler, judging
 * handlers that are not Disposable, Closeable or CallbackHandler by their looper thread or a
 * default.
 */
package io.renbeza.client.meta.dispatch

import android.os.Handler
import android.os.Looper
import io.renbeza.client.meta.util.Disposable
import java.io.Closeable
import java.util.concurrent.Executor

object HandlerFactory2 {
    fun createLooperHandler(name: String, threadNaming: Boolean, priority: Int = Thread.NORM_PRIORITY): Handler = LooperHandler2(Runnables.newThread(name, priority), threadNaming)
    /**
     * A null handler or looper falls back to the main looper, so these two factories never start a
     * new thread.
     */
    fun withHandler(name: String, handler: Handler? = null, threadNaming: Boolean, close: Boolean): Handler = LooperHandler(name, handler ?: Handler(Looper.getMainLooper()), threadNaming, close)
    fun withLooper(name: String, looper: Looper? = null, threadNaming: Boolean, close: Boolean): Handler = LooperHandler(name, looper ?: Looper.getMainLooper(), threadNaming, close)
    fun withExecutor(name: String, executor: Executor, threadNaming: Boolean, close: Boolean): Handler = ExecutorHandler(name, executor, threadNaming, close)

    /** Tests if the given [handler] is not null and is alive. */
    fun isAlive(handler: Handler?) = handler?.let { if (it !is Disposable) it.looper.thread.isAlive else !it.disposed } ?: false

    /** Closes the given [handler] if it is alive; null if it is not closeable. */
    fun closeHandler(handler: Handler) = if (handler is Closeable) (if (isAlive(handler)) { handler.close(); true } else false) else null

    /**
     * Any handler that is not a CallbackHandler counts as stable.
     */
    fun isStable(handler: Handler) = (handler as? CallbackHandler)?.isStable() ?: true
}

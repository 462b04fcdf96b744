/*
 * Adapts the handler base to run posted runnables on an Executor instead of a looper thread.
 * dispatchMessage hands each message's callback to the executor. If the executor rejects it, the
 * callback runs in place; if no executor is present, or after a rejection, the handler closes.
 * shutdown drops the executor and, when closeOnDispose was set, stops it.
 */
package io.renbeza.client.meta.dispatch

import android.os.Looper
import android.os.Message
import android.util.Log
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ThreadPoolExecutor

/**
 * A thread handler that dispatches runnables to an associated [Executor].
 **/
internal class ExecutorHandler(
    name: String,
    private var executor: Executor?,
    threadNaming: Boolean,
    private val closeOnDispose: Boolean,
) : ThreadHandler(name, threadNaming) {

    val executorService get() = executor as? ExecutorService

    /**
     * The executor is released only when the base shutdown reports that it disposed the handler.
     */
    override fun shutdown(dump: Boolean) = super.shutdown(dump).also { disposed ->
        if (disposed) {
            if (closeOnDispose) {
                executorService?.shutdownNow()
            }
            executor = null
        }
    }

    override fun dispatchMessage(message: Message) {
        when (val runnable = message.callback) {
            null -> log?.logAt(Log.ERROR, "Executor handler can only dispatch runnables, not messages: %s -> %s", message, this)
            else -> {
                val executor = executor
                if (executor != null) {
                    try {
                        executor.execute(runnable)
                        return
                    } catch (e: RejectedExecutionException) {
                        log?.logAt(Log.ERROR, e, "Executor handler dispatch exception: %s", this)
                        runSafely(runnable)
                    }
                }
                // Reached only when there is no executor or it rejected the runnable, because a
                // successful execute returns first.
                close()
            }
        }
    }

    /**
     * Also counts as disposed once the ExecutorService has been shut down, even from outside this
     * handler.
     */
    override val disposed get() = super.disposed || executorService?.isShutdown == true

    /**
     * True only for a ThreadPoolExecutor capped at one thread. It is computed once at
     * construction, so clearing the executor later does not change it.
     */
    private val singleThread = (executorService as? ThreadPoolExecutor)?.let { threadPool ->
        threadPool.maximumPoolSize == 1
    } ?: false

    override fun isStable(): Boolean = singleThread
    override fun isDispatching(): Boolean = !disposed && looper != Looper.myLooper()
}

/*
 * Runs chunked responses through a handler, one chunk at a time, checking that each chunk matches
 * the handler's current position before executing it. `processChunk` applies a fixed sequence of
 * checks, turns the first failing one into a status and sub-status pair, and records the attempt
 * time. That time carries a sign: positive marks success and negative marks failure, and a
 * negative value makes `matchesChunk` reject later chunks. `splitData` either unwraps a chunk list
 * or wraps it into a chunked list when it directly follows the current chunk.
 */
package io.renbeza.client.meta.dispatch

import android.util.Log
import io.renbeza.client.Chunkable
import io.renbeza.client.ChunkedList
import io.renbeza.client.Request
import io.renbeza.client.Tier
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.messaging.ReadOnlyChunkList
import io.renbeza.client.meta.messaging.Ticket
import io.renbeza.client.meta.util.Disposable
import kotlin.math.sign

/**
 * Subclasses supply the ticket, current chunk, acceptance test and chunk execution.
 * invalidStateDetailedCode is the sub-status reported when acceptsRequest rejects.
 */
abstract class ChunkableHandler<C>(

    val invalidStateDetailedCode: Int

) : Chunkable, Disposable {

    override val chunked get() = requestId.chunk != null

    abstract val requestId: Ticket

    abstract val requestCode: Long?

    abstract val currentChunk: ReadOnlyChunkList.Chunk?

    override val processChunkAttempted: Long? get() = synchronized(this) { lastProcessAttempt }

    /**
     * Null before any attempt, positive milliseconds after success, negative after failure. Reads
     * go through processChunkAttempted under the instance lock.
     */
    var lastProcessAttempt: Long? = null

    abstract fun acceptsRequest(request: Request?): Boolean

    /**
     * A recorded failure (a negative attempt time) blocks all matching. Zero or null does not.
     * With no current chunk, only index 0 matches.
     */
    open fun matchesChunk(current: ReadOnlyChunkedList.Chunk): Boolean {
        val chunk = currentChunk
        val chunkAttempted = processChunkAttempted
        return (chunkAttempted === null || chunkAttempted >= 0) && when (chunk) {
            null -> current.index == 0
            else -> chunk.chunk == current.index && chunk.start == current.start
        }
    }

    /** Returns whether [response] directly continues the current chunk. */
    fun followsChunk(response: ReadOnlyChunkList.Chunk): Boolean {
        // Continuation requires the same chunk number and a response starting where the current
        // one ends, for example current end 200 with response start 200.
        val chunk = currentChunk
        return when (chunk) {
            null -> response.chunk == 0
            else -> chunk.chunk == response.chunk && chunk.end == response.start
        }
    }

    /**
     * Returning null is reported as failure 310/114, and throwing as 310/115.
     */
    abstract fun executeChunk(requestId: Ticket, current: ReadOnlyChunkedList.Chunk): C?

    /**
     * Processes [chunk] for [request]. The last chunk yields neither a result nor a failure; a failure is returned
     * when the chunk cannot be processed.
     */
    fun processChunk(request: Request?, chunk: ChunkedList.Chunk): Pair<C?, FailureImpl?> {
        // Checks, execution and attempt recording run under the same lock that guards
        // lastProcessAttempt.
        return synchronized(this) {
            val managed = request as? ManagedRequest
            // The first failing check decides the status. A disposed handler or a null request is
            // 330/113, ahead of any chunk checks.
            val (status, subStatus) = if (disposed || request == null) 330 to 113 else when {
                chunk !is ReadOnlyChunkedList.Chunk -> 320 to 1200
                !matchesChunk(chunk) -> 320 to when (this) {
                    is ResponseCallback<*> -> 1215
                    else -> 1210
                }
                !acceptsRequest(request) -> 310 to invalidStateDetailedCode
                // A last chunk must still pass the match and accept checks, but it is not
                // executed.
                chunk.last -> {
                    recordProcessAttempt(System.currentTimeMillis())
                    return Pair<C?, FailureImpl?>(null, null)
                }
                else -> {
                    // The exception is kept as the value, so thrown and returned results are both
                    // classified by the when below.
                    val response: Any? = try {
                        executeChunk(requestId, chunk)
                    } catch (e: Throwable) {
                        val logger = managed?.logger
                        // Level 6 is Log.ERROR. LogMessage results are logged, and other non-null
                        // results are printed with no arguments.
                        if (logger != null && logger.isEnabled(6)) {
                            val message = logger.message(e, "Unexpected chunkable exception: %s -> %s", arrayOf<Any?>(e, managed))
                            if (message is LogMessage) {
                                logger.log(logger.tag, Log.ERROR, message)
                            } else if (message != null) {
                                logger.print(logger.tag, Log.ERROR, message, emptyArray<Any?>())
                            }
                        }
                        e
                    }
                    when (response) {
                        null -> 310 to 114
                        is Throwable -> 310 to 115
                        else -> {
                            recordProcessAttempt(System.currentTimeMillis())
                            @Suppress("UNCHECKED_CAST")
                            return Pair<C?, FailureImpl?>(response as C, null)
                        }
                    }
                }
            }
            // Read before the overwrite, so the failure state shows the previous attempt.
            val chunkAttempted = processChunkAttempted
            // The negative timestamp marks failure. A second failure in a row keeps the first
            // failure's time.
            recordProcessAttempt(-System.currentTimeMillis())
            val state = "!chunk: $chunk ~= $currentChunk - $chunkAttempted - $this"
            val failure = FailureImpl(requestId = managed?.requestId, status = status, subStatus = subStatus, location = 70, state = state)
            Pair<C?, FailureImpl?>(null, failure)
        }
    }

    @Suppress("UNCHECKED_CAST")
    open fun <T> splitData(data: T, chunkable: Boolean): Pair<T, FailureImpl?> {
        // Non-list data passes through unchanged. A non-chunkable request gets just the items. A
        // chunk that does not follow returns the data unchanged, paired with a remote 470/5001
        // failure.
        return if (data !is ReadOnlyChunkList<*>) data to null else if (!chunkable) (data.items to null) as Pair<T, FailureImpl?> else if (followsChunk(data.chunk)) {
            (ReadOnlyChunkedList.of(this, data) to null) as Pair<T, FailureImpl?>
        } else {
            val status = 470
            val subStatus = 5001
            val state = "${data.chunk} != $this"
            val failure = FailureImpl(status = status, subStatus = subStatus, state = state, tier = Tier.REMOTE)
            data to failure
        }
    }

    /**
     * Not locked itself; processChunk calls it while holding the lock.
     */
    fun recordProcessAttempt(time: Long?) {
        val last = lastProcessAttempt
        // Only a change of sign replaces the value, which keeps the earliest time of each run. For
        // example, 1000 then 2000 keeps 1000, while -3000 replaces it. A null time always replaces
        // a non-null value.
        if (last != null && last.sign == time?.sign) return
        lastProcessAttempt = time
    }

    open fun reset() {}

}

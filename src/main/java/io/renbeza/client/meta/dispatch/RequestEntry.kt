/*
 * Holds one dispatched request's ticket, state, result and statistics, and manages a timed
 * observer subscription on an ActivityTracker. scheduleTimeout subscribes the observer and posts a
 * delayed release on the main thread. releaseObserver cancels that post and unsubscribes, and
 * resumeWith disposes the entry through the same release. The transaction request id and processor
 * fall back to the transaction found in the initial result. toCancellable copies the entry into a
 * ProcessedRequest snapshot.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.Action
import io.renbeza.client.RequestState
import io.renbeza.client.domain.PaymentProcessor
import io.renbeza.client.domain.Transaction
import io.renbeza.client.meta.messaging.MessageId
import io.renbeza.client.meta.messaging.Ticket
import io.renbeza.client.meta.messaging.getRequestIdString
import io.renbeza.client.meta.util.Disposable
import io.renbeza.client.meta.util.describe
import java.util.Objects
import java.util.concurrent.TimeUnit

internal class RequestEntry<out A: Action<*>>(

    private val requestId: Ticket,

    transactionRequestId: String?,
    processor: PaymentProcessor?,
    requestCode: Long?,
    private val retries: Int?,
    private val state: RequestState,
    private val duration: Long?,

    private val descriptor: ActionMeta<out A>,

    private var result: Any? = null,

    private val actionStats: ActionStats,
    private val waitStats: CallbackStatistics,
    private val execStats: CallbackStatistics,
    private val callStats: CallbackStatistics

): Disposable {

    /**
     * Set only by resumeWith and never reset, so a disposed entry stays disposed.
     */
    override var disposed: Boolean = false
        private set

    /** Name of the request. */
    private val requestName = requestId.name

    private val requestCode = requestCode

    /**
     * Both fallbacks read the result given at construction, so later setResult calls do not change
     * these two values.
     */
    private val transactionRequestId: String? = transactionRequestId ?: getTransactionOrNull()?.requestId
    private val processor: PaymentProcessor? = processor ?: getTransactionOrNull()?.acquirer?.processor

    /**
     * Creation time in wall-clock milliseconds, used by isOlderThan and copied into the
     * ProcessedRequest snapshot.
     */
    private val createdAt: Long = System.currentTimeMillis()

    /** Get nested failure code gracefully. */
    val delegate: FailureCode? get() {
        // Null unless the current result is a FailureImpl.
        return (result as? FailureImpl)?.codes
    }

    val payload: MessageId
        get() = requestId.messageId

    /**
     * True once the ticket carries a chunk.
     */
    val completed: Boolean
        get() = requestId.chunk != null

    /** Observer subscribed at the monitor, if any. */
    private var observer: ((resumed: Boolean, cancelled: Boolean, inclusive: Boolean) -> Boolean)? = null

    /** Pending timeout that releases the observer, if any. */
    internal var timeoutTask: Runnable? = null

    /** Cancels the pending timeout and unsubscribes the observer from the monitor. */
    internal fun releaseObserver(resumedMonitor: ActivityTracker, emit: Boolean) {

        // The field is cleared before the post is cancelled, so a second release finds nothing
        // left to cancel.
        timeoutTask?.let {
            timeoutTask = null
            MainThread.handler.removeCallbacksAndMessages(it)
        }

        // Clearing the field first means the monitor sees at most one unsubscribe per
        // subscription.
        observer?.let {
            observer = null
            resumedMonitor.unsubscribe(it, emit)
        }
    }

    /**
     * Equality uses only the ticket, its message id and the state, so result, statistics and
     * creation time are ignored, and the same ticket in two states gives two unequal entries.
     */
    override fun equals(other: Any?): Boolean {
        return other is RequestEntry<*> && (this === other || other.let {
            requestId == it.requestId
                    && requestId.messageId == it.requestId.messageId
                    && state == it.state
        })
    }

    /**
     * Hashes the same three values that equals compares, so equal entries get equal hashes.
     */
    override fun hashCode(): Int {
        return Objects.hash(requestId, requestId.messageId, state)
    }

    override fun toString(): String {

        // The transaction id is printed only when it differs from the ticket's own request id
        // string. The final flag is always false for SUCCEEDED, and for COMPLETED it is true when
        // a failure code is present.
        return describe(this,
                arrayOf<Any?>(
                        state,
                        delegate,
                        requestCode,
                        requestId,
                        transactionRequestId.takeIf { transactionRequestId != requestId.getRequestIdString() },
                        null,
                        requestId.messageId,
                        createdAt,
                        observer?.let { true }
                ),
                state.final && state != RequestState.SUCCEEDED || state == RequestState.COMPLETED && delegate != null
        )
    }

    /**
     * Only a FailureImpl result is carried over; any other result becomes null in the snapshot.
     */
    fun toCancellable(cancellable: ProcessedFilter? = null): ProcessedRequest<A> {
        return ProcessedRequest(
                requestId,
                transactionRequestId,
                processor,
                requestCode,
                retries,
                createdAt,
                duration,
                state,
                result as? FailureImpl,
                actionStats,
                waitStats,
                execStats,
                callStats,
                cancellable
        )
    }

    /** Marks as disposed, keeps only a failure result and releases the observer. */
    fun resumeWith(monitor: ActivityTracker, emit: Boolean = false): RequestEntry<A> {
        disposed = true
        // Any result that is not a failure is dropped here, while the transaction id and processor
        // derived from it at construction are kept.
        result = result as? FailureImpl
        releaseObserver(monitor, emit)
        return this
    }

    fun setResult(any: Any?) {
        result = any
    }

    fun getResult(): Any? {
        return result
    }

    fun getState(): RequestState {
        return state
    }

    fun getRequestId(): Ticket {
        return requestId
    }

    fun getDescriptor(): ActionMeta<out A> {
        return descriptor
    }

    fun getRetries(): Int? {
        return retries
    }

    /** Take [Transaction] from the result, directly or from a [FailureImpl]. */
    fun getTransactionOrNull(): Transaction? {
        // Either the result itself is the transaction, or a failure result carries one.
        return (result as? Transaction)
                ?: (result as? FailureImpl)?.get(Transaction::class.java)
    }

    fun getCallStats(): CallbackStatistics {
        return callStats
    }

    fun getWaitStats(): CallbackStatistics {
        return waitStats
    }

    fun getExecStats(): CallbackStatistics {
        return execStats
    }

    fun getDuration(): Long? {
        return duration
    }

    /** Subscribes the observer at the monitor and schedules its release after the timeout. */
    fun scheduleTimeout(observer: (resumed: Boolean, cancelled: Boolean, inclusive: Boolean) -> Boolean, monitor: ActivityTracker, timeout: Long? = null) {
        this.observer = observer
        // If the monitor refuses the subscription, no timeout is posted, but the observer is still
        // stored, so a later release still unsubscribes it.
        timeoutTask = if (!monitor.subscribe(observer)) null else MainThread.postDelayed(timeout, tag = "rt:${requestId}") {
            // When the timeout fires, the monitor is told to emit only if the entry has not been
            // disposed.
            releaseObserver(monitor, timeoutTask != null && !disposed)
        }
    }

    fun isOlderThan(maxAge: Long, unit: TimeUnit): Boolean {
        // The conversion truncates. For an entry created 119 s ago, this gives 1 minute, so
        // isOlderThan(1, MINUTES) is true and isOlderThan(2, MINUTES) is false.
        return unit.convert(System.currentTimeMillis() - createdAt, TimeUnit.MILLISECONDS) >= maxAge
    }

    fun getActionStats(): ActionStats {
        return actionStats
    }

    fun getProcessor(): PaymentProcessor? {
        return processor
    }

    fun getTransactionRequestId(): String? {
        return transactionRequestId
    }

    fun getCreatedAt(): Long {
        return createdAt
    }

    fun getRequestCode(): Long? {
        return requestCode
    }

    fun getRequestName(): String {
        return requestName
    }
}

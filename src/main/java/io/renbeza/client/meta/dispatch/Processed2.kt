/*
 * Holds the final record of a processed request: its ticket, ids, processor, timing, state,
 * failure, frozen wait, exec and response stats, and an optional cancel filter. Equality and
 * hashing use only the request id, request code, state, completion time and action class, never
 * the stats. The detail map and the completion Date are built lazily without synchronization on
 * first use. The companion formats the record as a full or short string, JSON, a JSON object
 * parsed from that JSON, CSV or a PersistableBundle; all the builder-based formats share one
 * describe extension.
 */
package io.renbeza.client.meta.dispatch

import android.os.PersistableBundle
import io.renbeza.client.Action
import io.renbeza.client.OutputType
import io.renbeza.client.OutputTypes
import io.renbeza.client.OutputUtil
import io.renbeza.client.Processed
import io.renbeza.client.RequestState
import io.renbeza.client.domain.PaymentProcessor
import io.renbeza.client.meta.CallbackStats
import io.renbeza.client.meta.logging2.FailureInfo
import io.renbeza.client.meta.logging2.LogTag
import io.renbeza.client.meta.logging2.Logger3
import io.renbeza.client.meta.messaging.Ticket
import io.renbeza.client.meta.messaging.requestIdString
import io.renbeza.client.meta.util.Named
import io.renbeza.client.meta.util.describe as describeObject
import java.util.Date
import java.util.Objects
import kotlin.LazyThreadSafetyMode

/**
 * cancellable is volatile so that getCancellable clearing it on one thread is seen by readers on
 * other threads.
 */
class Processed2<A : Action<*>>(
    val requestKey: Ticket,
    private val transactionRequestId: String,
    private val processor: PaymentProcessor,
    private val requestCode: Long?,
    private val retries: Int?,
    private val completed: Long,
    private val duration: Long?,
    private val state: RequestState,
    private val failure: FailureException2?,
    val actionStats: ActionStats,
    waitStats: ExecStats,
    execStats: ExecStats,
    respStats: ExecStats,
    @Volatile
    private var cancellable: ProcessedFilter?
) : Processed, Outputable, Named, FailureInfo {

    /**
     * Each stats block is frozen when the record is built, and only what freeze() returns is kept.
     */
    private val waitStats = waitStats.freeze()

    private val execStats = execStats.freeze()

    private val respStats = respStats.freeze()

    /**
     * requestId comes from the ticket's name, whereas name uses requestIdString; equality, hashing
     * and the short text use requestId.
     */
    private val requestId: String = requestKey.name

    override val name: String = requestKey.requestIdString

    /**
     * With LazyThreadSafetyMode.NONE, concurrent first reads may each run the initializer; the
     * Date is used only as the "completed" value in describe.
     */
    private val createdDate by lazy(LazyThreadSafetyMode.NONE) { Date(completed) }

    private val details by lazy(LazyThreadSafetyMode.NONE) {
        // Values may be null, for example request-retries when retries was not given, or
        // request-total when the ticket has no creation time; toFields returns this same map
        // whatever scope and tag it gets.
        mapOf(
            "request-id" to requestKey,
            "request-id-transaction" to getTransactionRequestId(),
            "request-processor" to getProcessor(),
            "request-retries" to retries,
            "request-type" to requestKey.messageId,
            "request-state" to getState(),
            "request-failure" to failureInfo,
            "request-duration" to getDuration(),
            "request-total" to getDurationTotal()
        )
    }

    val failureInfo get() = failure?.codes

    /**
     * A missing retry count reads as 0.
     */
    val retryCount: Int get() = retries ?: 0

    /**
     * Mutability follows cancellability, so calling this can clear the cancel filter as a side
     * effect.
     */
    override fun immutable(): Boolean = !getCancellable()

    override fun <T> withIndex(builder: ArgBuilder<T>, alternate: Boolean, index: Int?): ArgBuilder<T> =
        builder.describe(this, alternate, index)

    override fun getAction(): Class<out Action<*>> = actionStats.action

    override fun getFailure() = failure

    /**
     * Total time runs from the ticket's creation to completion: created 1000 and completed 1750
     * give 750; it is null when the ticket has no creation time.
     */
    override fun getDurationTotal(): Long? = requestKey.created?.let { completed - it }

    override fun getCompleted(): Long {
        return completed
    }

    // The filter is dropped as soon as it reports that the request can no longer be cancelled.
    override fun getCancellable(): Boolean {
        // The filter gets this record and the current time; a null filter, including one already
        // cleared, gives false, so once it returns false the record stays non-cancellable.
        return cancellable?.invoke(this, System.currentTimeMillis())?.also { v ->
            if (!v) cancellable = null
        } ?: false
    }

    override fun toFields(scope: Logger3, tag: LogTag): Map<String, Any?> {
        return details
    }

    override fun equals(other: Any?): Boolean {
        return when {
            // The type check comes first, so any non-Processed2 argument, including null, is
            // unequal before identity is tested.
            other !is Processed2<*> -> false
            other === this -> true
            else -> requestId == other.requestId
                    && requestCode == other.requestCode
                    && state == other.state
                    && completed == other.completed
                    && actionStats.action == other.actionStats.action
        }
    }

    override fun getProcessor() = processor

    override fun getRequestCode() = requestCode

    override fun getRequestId() = requestId

    override fun getTransactionRequestId() = transactionRequestId

    override fun getState() = state

    override fun getDuration() = duration

    override fun getWaitStats(): CallbackStats = waitStats

    override fun getExecStats(): CallbackStats = execStats

    override fun getRespStats(): CallbackStats = respStats

    override fun hashCode(): Int {
        // Hashes the same five values that equals compares, so equal records share a hash code.
        return Objects.hash(
            completed,
            requestCode,
            requestId,
            state,
            actionStats.action
        )
    }

    override fun toString() = formatRequest(this)

    @Suppress("UNCHECKED_CAST")
    override fun <T> toOutput(
        type: OutputType<T>,
        alternate: Boolean,
        index: Int?,
        logLevel: Int?,
        tag: String?
    ): T {
        return when (OutputUtil.delegate(type)) {
            OutputTypes.STRING -> formatRequest(this, alternate) as T
            OutputTypes.SHORT_STRING -> toText(this) as T
            OutputTypes.JSON -> toJson(this, type as OutputType<String>, alternate) as T
            // As in the other output types, JSON_OBJECT is produced by a recursive JSON call whose
            // text is then parsed.
            OutputTypes.JSON_OBJECT -> parseJson(
                toOutput(
                    localiseType(OutputTypes.JSON, type),
                    alternate,
                    index,
                    logLevel,
                    tag
                )
            ) as T
            OutputTypes.CSV -> toCsv(this, type as OutputType<String>, alternate, index) as T
            OutputTypes.BUNDLE -> toBundle(this, type as OutputType<PersistableBundle>, alternate) as T
            else -> return outputOrFailure(type, this, alternate, index, logLevel, tag)
        }
    }

    companion object RequestFormatter {

        private fun toText(processed: Processed2<*>): String =
            processed.getRequestId() + ":" + processed.getState()

        private fun formatRequest(processed: Processed2<*>, alternate: Boolean = false): String {
            // Alternate mode gives only "requestId:state". The transaction id is passed only when
            // it differs from the request id (otherwise takeIf yields null). The last flag is true
            // when the state is final but not SUCCEEDED, or when failure codes exist.
            return if (alternate) toText(processed)
            else describeObject(
                processed,
                "Processed",
                arrayOf(
                    processed.actionStats,
                    processed.getRequestCode(),
                    processed.getRequestId(),
                    processed.getTransactionRequestId().takeIf { it != processed.getRequestId() },
                    processed.retries,
                    processed.getState(),
                    processed.failureInfo,
                    processed.getDuration(),
                    processed.getWaitStats(),
                    processed.getExecStats()
                ),
                processed.getState().final && processed.getState() != RequestState.SUCCEEDED
                        || processed.failureInfo != null
            )
        }

        private fun toBundle(
            processed: Processed2<*>,
            type: OutputType<PersistableBundle>,
            alternate: Boolean
        ): PersistableBundle = BundleOutput(type).describe(processed, alternate).build()

        private fun toCsv(
            processed: Processed2<*>,
            type: OutputType<String>,
            alternate: Boolean,
            index: Int?
        ): String = CsvOutput(type, index).describe(processed, alternate, index).build()

        private fun toJson(
            processed: Processed2<*>,
            type: OutputType<String>,
            alternate: Boolean
        ): String = StringOutput(type).describe(processed, alternate).build()

        fun <T> ArgBuilder<T>.describe(
            processed: Processed2<*>,
            alternate: Boolean,
            index: Int? = null
        ): ArgBuilder<T> {
            // Stats blocks are appended only when their count is above zero. The completed field
            // carries the Date rather than raw milliseconds, and cancellable is shown as true or
            // left null; evaluating it can clear the cancel filter.
            return add("requestId", processed.requestId)
                .add("transactionRequestId", processed.transactionRequestId, false)
                .add("processor", processed.processor, false)
                .add("retries", processed.retries, false)
                .add("requestCode", processed.requestCode, false)
                .add("completed", processed.createdDate, inlineValue = alternate)
                .add("duration", processed.duration)
                .add("durationTotal", processed.getDurationTotal(), false)
                .add("actionStats", processed.actionStats, inlineValue = alternate)
                .appendIf("waitStats", processed.waitStats, inlineValue = alternate) { it.count > 0 }
                .appendIf("execStats", processed.execStats, inlineValue = alternate) { it.count > 0 }
                .appendIf("respStats", processed.respStats, inlineValue = alternate) { it.count > 0 }
                .add("state", processed.state)
                .add("failure", processed.failureInfo, false)
                .add("action", processed.actionStats.action)
                .add("cancellable", if (processed.getCancellable()) true else null, false)
                .add("failure", processed.failure, false, alternate)
        }
    }
}

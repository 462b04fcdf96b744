/*
 * Routes transaction work through the manager's request-manager view: building and submitting
 * requests, and creating a TransactionRequestManager over a registry slice derived for
 * TransactionAction under "txn". That slice calls tryProcess for each entry, so expiry is decided
 * by the client's current transaction manager, which must be a TransactionRequestManager. Copying
 * a record with a new state also rebuilds its receipt, whose data status toBatchState maps from
 * the transaction state.
 */
package io.renbeza.client.meta.transaction

import io.renbeza.client.Action
import io.renbeza.client.Request
import io.renbeza.client.domain.TransactionState
import io.renbeza.client.domain.TransactionStates
import io.renbeza.client.meta.dispatch.BlockingAction
import io.renbeza.client.meta.dispatch.DefaultClient
import io.renbeza.client.meta.dispatch.ProcessedRequest
import io.renbeza.client.meta.dispatch.RequestRegistry
import io.renbeza.client.meta.dispatch.asRequestManager
import io.renbeza.client.meta.format2.TransactionStatus
import io.renbeza.client.meta.terminal.ReceiptDocument
import io.renbeza.client.meta.terminal.TransactionRecord
import io.renbeza.client.transaction.RequestHandlerOnTransactionRequestOptions
import io.renbeza.client.transaction.TransactionAction
import io.renbeza.client.transaction.TransactionManager

/**
 * Passes the action, request code, process flag, timeout (30000 unless given) and options
 * unchanged to createRequest; A must be both a blocking and a transaction action.
 */
internal fun <A, R> buildRequestGeneric(
    transactionManager: TransactionManager,
    requestCode: Long?,
    process: Boolean?,
    action: A,
    timeout: Long = 30000L,
    options: RequestHandlerOnTransactionRequestOptions? = null
): Request where A : BlockingAction<R>, A : TransactionAction<R> {
    return transactionManager.asRequestManager().createRequest(
        action,
        requestCode,
        process,
        timeout,
        options
    )
}

/**
 * Takes no timeout or process flag and returns submit's Boolean result directly.
 */
internal fun <A> submitActionWithOptions(
    transactionManager: TransactionManager,
    requestCode: Long?,
    action: A,
    options: RequestHandlerOnTransactionRequestOptions? = null
): Boolean where A : TransactionAction<*> {
    return transactionManager.asRequestManager().submit(action, requestCode, options)
}

internal fun createManager(
    registry: RequestRegistry<Action<*>>
): TransactionManager {
    // The client is captured by the lambda, and its transactionManager is read only when
    // tryProcess runs.
    val client = registry.client
    return TransactionRequestManager(
        registry.derive(
            TransactionAction::class.java,
            "txn"
        ) { entry, time -> tryProcess(client, entry, time) }
    )
}

internal fun getSecondaryKey() = -1151858325

internal fun getPrimaryKey() = -646680151

internal fun tryProcess(
    client: DefaultClient,
    entry: ProcessedRequest,
    time: Long
): Boolean {
    // The cast throws unless the client's request manager is a TransactionRequestManager; the
    // result is its isExpired verdict for the entry at the given time.
    return (client.transactionManager.asRequestManager() as TransactionRequestManager).isExpired(
        entry,
        time
    )
}

/**
 * Same as [withState] on the given record.
 */
fun recordWithState(
    record: TransactionRecord?,
    state: TransactionState
): TransactionRecord? {
    return record.withState(state)
}

/**
 * Returns a copy of this record with the given state, or this record when it is null or already
 * has that state.
 *
 * @param state The new state.
 * @return A TransactionRecord with the given state.
 */
fun TransactionRecord?.withState(
    state: TransactionState
): TransactionRecord? {
    // A copy is made only for a non-null record whose state differs. For example, a record already
    // COMPLETED and asked for COMPLETED is returned as is, and the receipt in a copy gets the same
    // new state.
    val unit = if (this != null && state != this.state) {
        TransactionRecord(
            transactionId,
            entity,
            cardSource,
            requestId,
            posReferenceNumber,
            terminalId,
            batchNumber,
            batchType,
            auditNumber,
            storeId,
            merchantName,
            authCode,
            partialPan,
            par,
            date,
            cardHolder,
            cardStored,
            cardLabel,
            cardSequence,
            scheme,
            type,
            state,
            amount,
            surcharge,
            tip,
            cvm,
            receipt.withState(state),
            posData,
            extra
        )
    } else this
    return unit
}

internal fun ReceiptDocument?.withState(
    state: TransactionState
): ReceiptDocument? {
    // A new receipt is built only when its state differs, copying all other fields and setting the
    // data status from toBatchState, e.g. DECLINED becomes TransactionStatus.DECLINED.
    val result = if (this != null && this.state != state) {
        ReceiptDocument(
            requestId,
            entity,
            acquirer,
            storeData,
            scheme,
            receiptToken,
            data.withStatus(toBatchState(state)),
            receiptTemplateId,
            template,
            posData
        )
    } else this
    return result
}

internal fun toBatchState(state: TransactionState): TransactionStatus {
    // Matching uses identity (===), so only these exact TransactionStates instances map to final
    // statuses; any other state maps to PROCESSING.
    return when {
        state === TransactionStates.COMPLETED -> TransactionStatus.COMPLETED
        state === TransactionStates.DECLINED -> TransactionStatus.DECLINED
        state === TransactionStates.CANCELLED -> TransactionStatus.CANCELLED
        state === TransactionStates.FAILED -> TransactionStatus.FAILED
        else -> TransactionStatus.PROCESSING
    }
}

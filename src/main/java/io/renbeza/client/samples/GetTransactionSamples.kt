package io.renbeza.client.samples

import android.content.Context
import io.renbeza.client.CapabilitiesUtil
import io.renbeza.client.ChunkedList
import io.renbeza.client.ChunkedListAction
import io.renbeza.client.ChunkedUtil
import io.renbeza.client.Client
import io.renbeza.client.Entity
import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.RequestHandler
import io.renbeza.client.Tier
import io.renbeza.client.domain.Batch
import io.renbeza.client.domain.DomainUtil
import io.renbeza.client.domain.Integrator
import io.renbeza.client.domain.Transaction
import io.renbeza.client.transaction.GetBatches
import io.renbeza.client.transaction.GetTransactions
import io.renbeza.client.transaction.TransactionManager
import io.renbeza.client.transaction.TransactionRequestOptions
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import java.util.Locale
import kotlin.math.abs

object GetTransactionSamples {

    /**
     * Logs the request id of a get batches request and lets it be processed.
     */
    private fun logBatchesRequest(logger: Logger, requestCode: Long?, action: GetBatches, request: Request) {
        logger("Got request id for get batches: (%s, %s) -> %s", request.id, requestCode ?: "no code", action)
        request.process()
    }

    /**
     * Logs the request id of a get transaction request, asks for the remote receipt and lets it be processed.
     */
    private fun logTransactionRequest(logger: Logger, action: TransactionSampleTransaction, request: Request) {
        logger("Got request id for get transaction: %s -> %s", request.id, action)
        // The remote tier is requested here, unlike the receipt sample below, which uses the local
        // tier.
        request.options<TransactionRequestOptions>().receipt = Tier.REMOTE
        request.process()
    }

    /**
     * Logs the request id of a get transaction request, asks for the local receipt in the given locale and lets it
     * be processed.
     */
    private fun logTransactionWithReceiptRequest(logger: Logger, action: TransactionWithReceiptSampleTransaction, locale: Locale?, request: Request) {
        logger("Got request id for get transaction with receipt: %s -> %s", request.id, action)
        request.options<TransactionRequestOptions>().apply {
            receipt = Tier.LOCAL
            // The flags are passed as shown; their meaning is defined by
            // TransactionRequestOptions.
            setCardHolderLocale(locale, false, true)
        }
        request.process()
    }

    /**
     * Logs the request id of a get receipt request, sets the receipt locale and lets it be processed.
     */
    private fun logReceiptRequest(logger: Logger, action: ReceiptSampleReceipt, locale: Locale?, request: Request) {
        logger("Got request id for get receipt: %s -> %s", request.id, action)
        request.options<TransactionRequestOptions>().run {
            // The current locale is read before being overwritten, so a null locale still logs a
            // usable fallback rather than null.
            val cardHolderLocale = cardHolderLocale
            this.cardHolderLocale = locale
            // When no locale is given, the options keep null but the log shows the locale that was
            // set before.
            val receiptLocale = locale ?: cardHolderLocale
            logger("Requesting receipt locale: %s", receiptLocale)
        }

        request.process()
    }


    /**
     * Logs the request id of a get transactions request and lets it be processed.
     */
    private fun logTransactionsRequest(logger: Logger, requestCode: Long?, action: TransactionsSampleTransactions, request: Request) {
        logger("Got request id for get transactions: (%s, %s) -> %s", request.id, requestCode, action)
        request.process()
    }

    /**
     * Logs the request id of a chunked get transactions request and lets it be processed.
     */
    private fun logChunkedTransactionsRequest(logger: Logger, maxTransactions: Int, action: GetTransactions, request: Request) {
        logger("Got request id to get ~%d transactions: %s -> %s", maxTransactions, request.id, action)
        request.process()
    }

    /**
     * Logs the request id of a get transactions request limited in size and lets it be processed.
     */
    private fun logMaxTransactionsRequest(logger: Logger, maxTransactions: Int, batchNumber: String?, origin: Tier?, entity: Entity?,
                                          action: TransactionsChunkedSampleTransactions, request: Request) {
        logger("Got request id to get max %d transactions: (%s, %d) -> (batch: %s, origin: %s, entity: %s) -> %s",
                maxTransactions, request.id, request.requestCode, batchNumber, origin, entity,  action)
        request.process()
    }

    /**
     * Logs the request id of a get new transactions request and lets it be processed.
     */
    private fun logNewTransactionsRequest(logger: Logger, maxTransactions: Int, transactionRequestId: String,  batchNumber: String,
                                          action: NewTransactionsSampleTransactions, request: Request) {
        logger("Got request id to get max %d new transactions: (%s, %s) -> (%s, %d): %s",
                maxTransactions, transactionRequestId, batchNumber, request.id, request.requestCode, action)
        request.process()
    }

    /**
     * Gets all batches, and then the transactions of the first batch.
     *
     * Optionally attach a request code to later identify the request.
     */
    @JvmStatic
    fun getBatchesSample(client: Client, requestCode: Long? = null) = client.run {

        val logger = log
        val callback = BatchesSampleCallback(logger, client)
        transactionManager.requestFor(callback, requestCode) { request ->
            logBatchesRequest(logger, requestCode, callback, request)
        }
    }

    /**
     * Gets the batches, optionally only those of a given date, and then the transactions of each of them,
     * newest batch first.
     */
    @JvmStatic
    fun getEndOfDaySample(
        client: Client,
        requestCode: Long? = 42,
        date: String? = null, // whether to limit by batch date, formatted as dd-MM-yyyy
        origin: Tier? = null, // whether to limit the transactions by origin
        entity: Entity? = null, // whether to limit the transactions by entity
        locale: Locale = Locale.getDefault() // locale to format dates with
    ) {
        val log = client.log
        val format = SimpleDateFormat("dd-MM-yyyy", locale)

        // Gets the transactions of a single batch, then continues with the remaining batches.
        class TransactionBatch(
            override val origin: Tier?,
            override val entity: Entity?,
            private val batchDate: String,
            private val batch: Batch,
            private val batches: LinkedList<Batch>
        ) : GetTransactions, RequestHandler {
            // Taken from the batch each time, so each handler asks only for the transactions of
            // its own batch.
            override val batchNumber: String?
                get() = batch.batchNumber

            // Batches are fetched one after another: the next request is made only after this one
            // succeeds, so a failure stops the chain.
            override fun onSuccess(request: Request, result: List<Transaction>) {
                log("Batch %s from %s: %d transaction(s)", batch.batchNumber, batchDate, result.size)
                if (batches.isNotEmpty()) {
                    // The same LinkedList is shared by every handler in the chain and shrinks by
                    // one per step; it is never copied.
                    val next = batches.removeFirst()
                    // The original request code is passed on, so every request in the chain can be
                    // traced back to the first one.
                    TransactionManager.Caller.call(
                        client.transactionManager,
                        TransactionBatch(origin, entity, format.format(Date(next.date)), next, batches),
                        request.requestCode
                    )
                }
            }
        }

        class EndOfDay : GetBatches, RequestHandler {
            override fun onSuccess(request: Request, result: List<Batch>) {
                // Chunk info is taken from the unfiltered result, so "capped" refers to all
                // batches, not the filtered ones.
                val chunk = ChunkedUtil.chunk(result)
                // Batches are filtered by their formatted date, so the date argument must use the
                // same dd-MM-yyyy pattern and locale. Sorting newest first means removeFirst
                // always yields the latest remaining batch.
                val batches = LinkedList(result
                    .filter { date == null || format.format(Date(it.date)) == date }
                    .sortedByDescending { it.date })

                // log limits
                log("Date:              %s", date ?: "any")
                if (entity != null) {
                    log("Entity:            %s", entity)
                } else {
                    // Origin is logged only when entity is null, because the two limits are not
                    // combined.
                    log("Origin:            %s", origin ?: "any") // values are mutually exclusive
                }
                log("Locale:            %s", locale)
                if (chunk?.capped == true) {
                    log("Capped batches:    %d", result.size)
                } else {
                    log("Available batches: %d", result.size)
                }
                log("Filtered batches:  %d", batches.size)

                // With no matching batches, nothing more is requested and the sample ends after
                // logging.
                if (batches.isNotEmpty()) {
                    val batch = batches.removeFirst()
                    val batchDate = format.format(Date(batch.date))
                    TransactionManager.Caller.call(
                        client.transactionManager,
                        TransactionBatch(origin, entity, batchDate, batch, batches),
                        request.requestCode
                    )
                }
            }
        }

        // The sample begins here; every further request is made from inside the success callbacks.
        TransactionManager.Caller.call(client.transactionManager, EndOfDay(), requestCode)
    }

    /**
     * Runs get new transactions repeatedly, with payments in between, each time starting after the request id of
     * the latest transaction.
     */
    @JvmStatic
    fun getNewTransactionsRepeatedlySample(
        context: Context,
        integrator: Integrator,
        requestId: String? = null
    ): Client {
        // Shared across the lambdas, so a payment step can update the id that the next
        // get-new-transactions step starts after.
        var transactionRequestId: String? = requestId
        val samples = listOf<(Client, Long, Any?) -> Boolean?>(
            { client, requestCode, _ -> getNewTransactionsSample(client, transactionRequestId, requestCode = requestCode) },
            { client, requestCode, result ->
                transactionRequestId = ((result as? List<*>)?.firstOrNull() as Transaction?)?.requestId ?: transactionRequestId
                // When no default currency is available, no payment is made and the step returns
                // null.
                CapabilitiesUtil.defaultCurrency(client.clientManager.capabilities)?.let { currency ->
                    ProcessTransactionSamples.paymentTransactionSample(client, DomainUtil.amountOf(500L, currency), requestCode = requestCode)
                }
            },
            { client, requestCode, _ -> getNewTransactionsSample(client, transactionRequestId, requestCode = requestCode) },
            { client, requestCode, result ->
                transactionRequestId = ((result as? List<*>)?.firstOrNull() as Transaction?)?.requestId ?: transactionRequestId
                CapabilitiesUtil.defaultCurrency(client.clientManager.capabilities)?.let { currency ->
                    ProcessTransactionSamples.paymentTransactionSample(client, DomainUtil.amountOf(1000L, currency), requestCode = requestCode)
                }
            },
            { client, requestCode, _ -> getTransactionsSample(client, requestCode = requestCode) },
            { client, requestCode, _ -> getNewTransactionsSample(client, transactionRequestId, requestCode = requestCode) }
        )

        // The steps run in list order; each one gets the previous step's result.
        return SampleRunner.run(SampleRunner.add(samples, "getNewTransactions"), context, integrator)
    }


    /**
     * Get all transactions.
     *
     * Optionally specify which transactions to get: batch, entity, and/or tier.
     */
    @JvmStatic
    fun getTransactionsSample(
        client: Client,
        batchNumber: String? = null,
        origin: Tier? = null,
        entity: Entity? = null,
        requestCode: Long? = null,
) = client.run {

        val logger = log
        val callback = TransactionsSampleTransactions(batchNumber, origin, entity, logger)
        transactionManager.requestFor(callback, requestCode) { request ->
            logTransactionsRequest(logger, requestCode, callback, request)
        }
    }

    /**
     * Gets transactions in chunks, stopping once [maxSize] transactions have been processed.
     *
     * Optionally specify which transactions to get: batch, entity, and/or tier.
     */
    @JvmStatic
     fun getTransactionsChunkedListActionSample(
         client: Client,
         maxSize: Int = 100,
         batchNumber: String? = null,
         origin: Tier? = null,
         entity: Entity? = null,
    ) = client.run {
         val logger = log

        class TransactionsChunkedListAction(
            override val batchNumber: String?,
            override val origin: Tier?,
            override val entity: Entity?
        ) : ChunkedListAction<Transaction>(), GetTransactions {
            /**
             * Called once with the collected list after chunking stops or all chunks are in.
             */
            override fun a(request: Request, result: ChunkedList<Transaction>) {
                val size = result.size
                if (size == 0) {
                    logger("No transactions: (%s, %s) -> %s", batchNumber, entity ?: origin, request)
                    return
                }
                logger("Got %d transaction(s): (%s, %s) -> %s -> %s", size, batchNumber, entity ?: origin, result, request)
            }

            /**
             * Returning false stops further chunks. abs lets a negative maxSize act as a positive
             * limit. Because the check happens after each chunk, the total can go past maxSize by
             * up to one chunk, e.g. maxSize 100 with chunks of 30 stops at 120.
             */
            override fun a(size: Int, chunk: ChunkedList.Chunk): Boolean {
                logger("Processed %s, intermediate size is %d", chunk, size)
                return size < abs(maxSize)
            }

            override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
                // A null request means no request id was ever obtained, so the message cannot
                // include one.
                val message = if (request == null) {
                    "Could not get request id for get transactions: (%s, %s) -> %s"
                } else {
                    "Could not get transactions: (%s, %s) -> $request -> %s"
                }
                logger(failure.asFailureException(request), message, batchNumber, entity ?: origin, failure)
            }
        }

        val callback = TransactionsChunkedListAction(batchNumber, origin, entity)
        // No request code is given here, unlike the other list samples.
        transactionManager.requestFor(callback) { request ->
            logChunkedTransactionsRequest(logger, maxSize, callback, request)
        }
    }

    /**
     * Gets at most [maxSize] transactions.
     *
     * Optionally specify which transactions to get: batch, entity, and/or tier.
     */
    @JvmStatic
    fun getTransactionsChunkedSample(
        client: Client,
        maxSize: Int = 100,
        batchNumber: String? = null,
        origin: Tier? = null,
        entity: Entity? = null
    ) = client.run {
        val logger = log
        val callback = TransactionsChunkedSampleTransactions(batchNumber, origin, entity, logger, maxSize)
        // The fixed request code 42 marks these requests in the log output.
        transactionManager.requestFor(callback, 42L) { request ->
            logMaxTransactionsRequest(logger, maxSize, batchNumber, origin, entity, callback, request)
        }
    }

    /**
     * Gets at most [maxSize] new transactions, optionally after a given transaction request id and for a given batch.
     */
    @JvmStatic
     fun getNewTransactionsSample(
         client: Client,
         requestId: String? = null,
         maxSize: Int = 100,
         batchNumber: String? = null,
         requestCode: Long = 123
    ) = client.run {
        val logger = log
        // The placeholder is for logging only; the callback still receives the raw requestId,
        // which may be null.
        val transactionRequestId = requestId ?: "no transaction request id"
        // The placeholder is for logging only; batchNumber itself is passed through unchanged.
        val batch = batchNumber ?: "no batch number"
        val callback = NewTransactionsSampleTransactions(batchNumber, logger, transactionRequestId, batch, requestId, maxSize)
        transactionManager.requestFor(callback, requestCode) { request ->
            logNewTransactionsRequest(logger, maxSize, transactionRequestId, batch, callback, request)
        }
    }

    /**
     * Get a transaction.
     *
     * @param requestId Any request id from any transaction request
     */
    @JvmStatic
    fun getTransactionSample(
        client: Client,
        requestId: String?
    ) = client.run {

        val logger = log
        val callback = TransactionSampleTransaction(requestId, logger)
        transactionManager.requestFor(callback) { request ->
            logTransactionRequest(logger, callback, request)
        }
    }

    /**
     * Get a transaction and it's receipt.
     */
    @JvmStatic
    fun getTransactionWithReceiptSample(
        client: Client,
        requestId: String?,
        locale: Locale? = null
    ) = client.run {
        val logger = log
        val callback = TransactionWithReceiptSampleTransaction(requestId, locale, logger)
        transactionManager.requestFor(callback) { request ->
            logTransactionWithReceiptRequest(logger, callback, locale, request)
        }
    }

    /**
     * Get a receipt.
     */
    @JvmStatic
    fun getReceiptSample(
        client: Client,
        requestId: String?,
        locale: Locale? = null
    ) = client.run {
        val logger = log
        val callback = ReceiptSampleReceipt(requestId, locale, logger)
        transactionManager.requestFor(callback) { request -> logReceiptRequest(logger, callback, locale, request)
        }
    }
}

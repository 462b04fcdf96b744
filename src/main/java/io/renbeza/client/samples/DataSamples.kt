package io.renbeza.client.samples

import io.renbeza.client.Action
import io.renbeza.client.Client
import io.renbeza.client.Failure
import io.renbeza.client.LocalisedOutputType
import io.renbeza.client.LogOptions
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.OutputType
import io.renbeza.client.OutputTypes
import io.renbeza.client.Request
import io.renbeza.client.RequestHandler
import io.renbeza.client.RequestOptions
import io.renbeza.client.Tier
import io.renbeza.client.component1
import io.renbeza.client.component2
import io.renbeza.client.component3
import io.renbeza.client.component4
import io.renbeza.client.component5
import io.renbeza.client.component6
import io.renbeza.client.component7
import io.renbeza.client.component8
import io.renbeza.client.component9
import io.renbeza.client.config.GetStore
import io.renbeza.client.delegate
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.Batch
import io.renbeza.client.domain.Country
import io.renbeza.client.domain.LoyaltyToken
import io.renbeza.client.domain.Receipt
import io.renbeza.client.domain.Store
import io.renbeza.client.domain.Transaction
import io.renbeza.client.domain.amountOf
import io.renbeza.client.domain.amountSurcharge
import io.renbeza.client.domain.component1
import io.renbeza.client.domain.component10
import io.renbeza.client.domain.component11
import io.renbeza.client.domain.component2
import io.renbeza.client.domain.component3
import io.renbeza.client.domain.component4
import io.renbeza.client.domain.component5
import io.renbeza.client.domain.component6
import io.renbeza.client.domain.component7
import io.renbeza.client.domain.component8
import io.renbeza.client.domain.component9
import io.renbeza.client.localised
import io.renbeza.client.meta.CallbackStat
import io.renbeza.client.meta.CallbackStats
import io.renbeza.client.meta.ShortLived
import io.renbeza.client.meta.StatsOptions
import io.renbeza.client.sinceLastUpdate
import io.renbeza.client.toCsv
import io.renbeza.client.toJson
import io.renbeza.client.toJsonObject
import io.renbeza.client.transaction.GetBatches
import io.renbeza.client.transaction.GetReceipt
import io.renbeza.client.transaction.GetTransaction
import io.renbeza.client.transaction.GetTransactions
import io.renbeza.client.transaction.LoyaltyTransaction
import io.renbeza.client.transaction.PaymentTransaction
import io.renbeza.client.transaction.TransactionRequestOptions
import java.security.SecureRandom
import java.util.Locale
import kotlin.jvm.JvmStatic

/**
 * This object contains a series of methods and functions showcasing how to
 * get access to and interact with the domain objects.
 *
 * Note that the methods that are marked with annotation [JvmStatic] will
 * also be available as regular static methods when seen from a Java view.
 */
@Suppress("unused")
object DataSamples {

    /**
     * Prints all transactions in the given output [type] to the log of this [client].
     */
    @JvmStatic fun outputTransactionSample(client: Client, type: OutputType<*> = OutputTypes.JSON): Unit = client.log.run {
        GetTransactions.call(client.transactionManager) { transactions, failure ->
            logTransactionOutputs(this, type, transactions, failure)
        }
    }

    /**
     * Prints all transactions as json to the log of this [client].
     */
    @JvmStatic
    fun jsonTransactionSample(client: Client): Unit = client.log.run {
        GetTransactions.call(client.transactionManager) { transactions, failure ->
            logTransactionJson(this, transactions, failure)
        }
    }

    /**
     * Prints all transactions as json objects to the log of this [client].
     */
    @JvmStatic
    fun jsonObjectTransactionSample(client: Client): Unit = client.log.run {
        GetTransactions.call(client.transactionManager) { transactions, failure ->
            logTransactionJsonObjects(this, transactions, failure)
        }
    }

    /**
     * Prints the receipt of the transaction with the given [requestId] in the given output [type] to the log of this [client].
     */
    @JvmStatic fun outputReceiptSample(client: Client, requestId: String, type: OutputType<*> = OutputTypes.JSON): Unit = client.log.run {
        GetReceipt.call(client.transactionManager, requestId) { receipt, failure ->
            logReceiptOutput(this, type, receipt, failure)
        }
    }

    /**
     * Prints the receipt of the transaction with the given [requestId] as json to the log of this [client].
     */
    @JvmStatic
    fun jsonReceiptSample(client: Client, requestId: String): Unit = client.log.run {
        GetReceipt.call(client.transactionManager, requestId) { receipt, failure ->
            logReceiptJson(this, receipt, failure)
        }
    }

    /**
     * Prints the receipt of the transaction with the given [requestId] as a json object to the log of this [client].
     */
    @JvmStatic
    fun jsonObjectReceiptSample(client: Client, requestId: String): Unit = client.log.run {
        GetReceipt.call(client.transactionManager, requestId) { receipt, failure ->
            logReceiptJsonObject(this, receipt, failure)
        }
    }

    /**
     * Prints the store in the given output [type] to the log of this [client].
     */
    @JvmStatic fun outputStoreSample(client: Client, type: OutputType<*> = OutputTypes.JSON): Unit = client.log.run {
        GetStore.call(client.configManager) { store, failure ->
            logStoreOutput(this, type, store, failure)
        }
    }

    /**
     * Prints the store as json to the log of this [client].
     */
    @JvmStatic
    fun jsonStoreSample(client: Client): Unit = client.log.run {
        GetStore.call(client.configManager) { store, failure ->
            logStoreJson(this, store, failure)
        }
    }

    /**
     * Prints the store as a json object to the log of this [client].
     */
    @JvmStatic
    fun jsonObjectStoreSample(client: Client): Unit = client.log.run {
        GetStore.call(client.configManager) { store, failure ->
            logStoreJsonObject(this, store, failure)
        }
    }

    /**
     * Prints all batches in the given output [type] to the log of this [client].
     */
    @JvmStatic fun outputBatchSample(client: Client, type: OutputType<*> = OutputTypes.JSON): Unit = client.log.run {
        GetBatches.call(client.transactionManager) { batches, failure ->
            logBatchOutputs(this, type, batches, failure)
        }
    }

    /**
     * Prints all batches as json to the log of this [client].
     */
    @JvmStatic
    fun jsonBatchSample(client: Client): Unit = client.log.run {
        GetBatches.call(client.transactionManager) { batches, failure ->
            logBatchesAsJson(this, batches, failure)
        }
    }

    /**
     * Prints all batches as json objects to the log of this [client].
     */
    @JvmStatic
    fun jsonObjectBatchSample(client: Client): Unit = client.log.run {
        GetBatches.call(client.transactionManager) { batches, failure ->
            logBatchJsonObjects(this, batches, failure)
        }
    }

    /**
     * Prints the details of all transactions, or of the failure, to the log of this [client].
     */
    @JvmStatic
    fun destructureTransactionOrFailureSample(client: Client): Unit = client.log.run {
        // After the details, the first transaction with a request id is fetched once more to log
        // its receipt and store.
        GetTransactions.call(client.transactionManager) { transactions, failure -> logTransactionsDetail(this, client, transactions, failure) }
    }

    /**
     * Prints all transactions in a custom output type to the log of this [client].
     */
    @JvmStatic
    fun outputTypeTransactionSample(client: Client): Unit = client.run {
        // a custom output type, delegating its conversions to json
        val outputType = object : OutputType<String> by OutputTypes.JSON {
            override fun toString(): String = "sample json"
        }

        // log through a client that uses the custom output type for its log options
        val transactionOut = clientManager.withOptions(clientOptions.copy(logOptions = LogOptions(2, outputType)))
        val log = transactionOut.log.plus("outputTypeTransactionSample")

        GetTransactions.call(transactionOut.transactionManager) { transactions, failure -> logTransactionsAsType(log, outputType, transactions, failure) }
    }

    /**
     * Pays the [amount] and prints the transaction and its callback stats as csv to the log of this [client].
     */
    @JvmStatic fun csvCallbackStatsSample(client: Client, amount: Amount = amountOf(10000, "DKK")) {
        val log = client.log
        // Pays the amount for real through the transaction manager. The default of 10000 DKK is
        // passed as an amount of 10000 to amountOf.
        PaymentTransaction.call(client.transactionManager, amount) { transaction, failure ->
            logProcessedCsv(log, client, transaction, failure)
        }
    }

    /**
     * Prints all transactions in a localised output type to the log of this [client].
     */
    @JvmStatic
    fun localisedOutputTypeTransactionSample(client: Client, locale: Locale? = null, countryCode: Any? = null, displayCurrency: Int? = null, type: OutputType<*> = OutputTypes.JSON): Unit = client.run {

        // getting the given locale directly (as a locale), or derived from the country code (a country code or country instance).

        val localisedType = locale?.let { type.localised(it, displayCurrency) } ?: type.localised(countryCode, displayCurrency)
        // Null when localised() returned something other than a LocalisedOutputType. The json
        // below then falls back to whatever toJson does with a null locale.
        val localisedLocale = (localisedType as? LocalisedOutputType<*>)?.locale

        // log through a client that uses the localised output type for its log options
        val transactionOut = clientManager.withOptions(clientOptions.copy(logOptions = LogOptions(2, localisedType)))
        val log = transactionOut.log

        GetTransactions.call(transactionOut.transactionManager) { transactions, failure -> logLocalisedTransactions(log, localisedType, localisedLocale, displayCurrency, transactions, failure) }
    }

    internal fun logTransactionsAsType(log: Logger, type: OutputType<*>, values: List<Transaction>?, failure: Failure?) {
        // The failure and the values are logged independently, so both lines appear when both are
        // present and nothing appears when both are null.
        failure?.also { log("Failure as %s: %s", type, it.toOutput(type)) }
        // The numbering starts at 1, while the index given to toOutput stays zero-based.
        values?.forEachIndexed { index, transaction -> log("Transaction #%d as %s: %s", index + 1, type, transaction.toOutput(type, index)) }
        // Logs the list itself and then a copy of it, so the two renderings can be compared in the
        // log.
        log("Transactions logged:      %s", values)
        log("Transactions copy logged: %s", values?.toList())
    }

    internal fun logTransactionOutputs(log: Logger, type: OutputType<*>, values: List<Transaction>?, failure: Failure?) {
        failure?.also { log("Failure as %s: %s", type, it.toOutput(type)) }
        values?.forEachIndexed { index, transaction -> log("Transaction #%d as %s: %s", index + 1, type, transaction.toOutput(type, index)) }
    }

    internal fun logTransactionJson(log: Logger, transactions: List<Transaction>?, failure: Failure?) {
        failure?.also { log("Failure as json: %s", it.toJson()) }
        transactions?.forEachIndexed { index, transaction -> log("Transaction #%d as json: %s", index + 1, transaction.toJson(index = index)) }
    }

    internal fun logTransactionJsonObjects(log: Logger, transactions: List<Transaction>?, failure: Failure?) {
        failure?.also { log("Failure as json object: %s", it.toJsonObject()) }
        transactions?.forEachIndexed { index, transaction -> log("Transaction #%d as json object: %s", index + 1, transaction.toJsonObject(index = index)) }
    }

    internal fun logBatchesAsJson(log: Logger, batches: List<Batch>?, failure: Failure?) {
        failure?.also { log("Failure as json: %s", it.toJson()) }
        batches?.forEachIndexed { index, batch -> log("Batch #%d as json: %s", index + 1, batch.toJson(index = index)) }
    }

    internal fun logBatchJsonObjects(log: Logger, batches: List<Batch>?, failure: Failure?) {
        failure?.also { log("Failure as json object: %s", it.toJsonObject()) }
        batches?.forEachIndexed { index, batch -> log("Batch #%d as json object: %s", index + 1, batch.toJsonObject(index = index)) }
    }

    internal fun logReceiptOutput(log: Logger, type: OutputType<*>, value: Receipt?, failure: Failure?) {
        failure?.also { log("Failure as %s: %s", type, it.toOutput(type)) }
        // The receipt line is always logged, with null when there is no receipt. A failure only
        // adds a line before it.
        log("Receipt as %s: %s", type, value?.toOutput(type))
    }

    internal fun logReceiptJson(log: Logger, value: Receipt?, failure: Failure?) {
        failure?.also { log("Failure as json: %s", it.toJson()) }
        // toJson is called on a nullable receipt here, so a missing receipt is still passed to it.
        log("Receipt as json: %s", value.toJson())
    }

    internal fun logReceiptJsonObject(log: Logger, value: Receipt?, failure: Failure?) {
        failure?.also { log("Failure as json object: %s", it.toJsonObject()) }
        log("Receipt as json object: %s", value.toJsonObject())
    }

    internal fun logStoreOutput(log: Logger, type: OutputType<*>, value: Store?, failure: Failure?) {
        failure?.also { log("Failure as %s: %s", type, it.toOutput(type)) }
        log("Store as %s: %s", type, value?.toOutput(type))
    }

    internal fun logStoreJson(log: Logger, value: Store?, failure: Failure?) {
        failure?.also { log("Failure as json: %s", it.toJson()) }
        // As with the receipt, a null store is still passed to toJson.
        log("Store as json: %s", value.toJson())
    }

    internal fun logStoreJsonObject(log: Logger, value: Store?, failure: Failure?) {
        failure?.also { log("Failure as json object: %s", it.toJsonObject()) }
        log("Store as json object: %s", value.toJsonObject())
    }

    internal fun logBatchOutputs(log: Logger, type: OutputType<*>, values: List<Batch>?, failure: Failure?) {
        failure?.also { log("Failure as %s: %s", type, it.toOutput(type)) }
        values?.forEachIndexed { index, batch -> log("Batch #%d as %s: %s", index + 1, type, batch.toOutput(type, index)) }
    }

    internal fun logLocalisedTransactions(log: Logger, type: OutputType<*>, localised: Locale?, currency: Int?, values: List<Transaction>?, failure: Failure?) {
        values?.forEachIndexed { index, transaction -> log("Localised transaction #%d as %s: %s", index + 1, type, transaction.toOutput(type, index)) }
        log("Localised transactions logged: %s", values)
        // The json line is skipped when the type already delegates to json, since the lines above
        // already show that form. It uses the same locale and display currency.
        if (type.delegate() != OutputTypes.JSON) {
            log("Localised transactions logged as json: %s", values?.toJson(localised, currency))
        }
    }

    internal fun logTransactionsDetail(log: Logger, client: Client, values: List<Transaction>?, failure: Failure?) {
        failure?.also { fail ->
            val (requestId, requestCode, code, detailCode, message, tier, acquirer, error, cause) = fail
            log("Failure: (%s, %s)",         requestId  ?: "no request id", requestCode ?: "no request code")
            log("Failure (code, detailCode) = (%d, %s)", code, detailCode)
            // The elvis applies only to cause, so a null message is still printed as-is.
            log("Failure message: %s -> %s", message, cause?: "no failure message")
            log("Failure originated %sly: %s -> %s",         tier.name.lowercase(), acquirer, fail.fullVersion)
            // error is also passed first as the throwable to log with, and it may be null.
            log(error,              "Failure error: %s", error ?: "no error")
        }

        // The fold carries the first non-null request id through all transactions. A null list, or
        // one where every request id is null, makes nothing to look up afterwards.
        values?.foldIndexed<Transaction, String?>(null) { index, previous, transaction ->
            val (entity, requestId, batchNumber, timestamp, aid, partialPan, amount, type, state) = transaction
            val auditNumber = transaction.auditNumber
            val posReferenceNumber = transaction.posReferenceNumber
            val terminalId = transaction.terminalId
            val par = transaction.par
            val loyaltyToken = transaction.loyaltyToken
            val receiptToken = transaction.receiptToken
            val cardToken = transaction.cardToken
            val scheme = transaction.scheme
            val (value, currency) = amount
            val tipAmount = transaction.tip?.amount
            val surcharge = transaction.amountSurcharge
            val (aidVendor, aidName, aidValue) = aid
            val acquirer = transaction.acquirer
            val processor = acquirer?.processor
            // Falls back to Denmark as the default country. The locale for every display line
            // below comes from that country.
            val country = Country.defaultCountry(Country.Denmark)
            val locale = country.locale()

            // generic transaction information

            log("Transaction #%d",                                                    index + 1)
            log("Transaction initiated %sly via %s: %s -> %s",                                     entity.tier, entity, transaction,requestId ?: "no request id")
            // %<t reuses the previous argument, so the same epoch millis fill both the date and
            // the time.
            log("Transaction created at %dms since the epoch: %<tF %<tT",                                                    timestamp)
            log("Transaction acquirer and processor: (%s, %s)",                                                                    acquirer, processor)
            log("Transaction pos reference number: %s",                                                                           posReferenceNumber ?: "none")
            log("Transaction terminal, batch, and audit number: (%s, %s, %s)",          terminalId, batchNumber, auditNumber)
            log("Transaction aid: (%s, %s, %s)",                                     aidVendor, aidName, aidValue)

            // transaction amounts

            log("Transaction %s for %s %s",                                           type.name.lowercase(), value, currency)
            // The second forDisplay argument picks the currency form, as the labels show: 1 the
            // ISO code, 2 the symbol, 0 no currency.
            log("Transaction amount display iso code:        %s = %s: '%s'", country, locale, amount.forDisplay(locale, 1))
            log("Transaction amount display symbol:          %s = %s: '%s'", country, locale, amount.forDisplay(locale, 2))
            log("Transaction amount display no currency:     %s = %s: '%s'", country, locale, amount.forDisplay(locale, 0))
            log("Transaction amount localised currency name: %s = %s: '%s'", country, locale, amount.currency.getDisplayName(locale))
            log("Transaction tip:                            %s = %s: '%s'", country, locale, tipAmount?.forDisplay(locale, 1)?: "none")
            log("Transaction surcharge:                      %s = %s: '%s'", country, locale, surcharge?.forDisplay(locale, 1)?: "none")

            // transaction scheme data

            log("Transaction partial pan: %s",                               (partialPan?: "not available"))
            log("Transaction par, loyalty token, receipt token, card token, and scheme: (%s, %s, %s, %s, %s)", par ?: "not available", loyaltyToken?: "not available", receiptToken?:"not available", cardToken ?: "not available", scheme ?: "none")

            // transaction state

            log("Transaction state: %s", state)

            // to json

            log("Transaction json: %s", transaction.toJson())

            // store information

            log("Transaction store id: %s", transaction.storeId)

            // remember the first known request id to look the transaction up afterwards
            if (previous == null && transaction.requestId != null) transaction.requestId else previous
        }?.also { requestId -> GetTransaction.call(client.transactionManager, requestId, Locale.US) { transaction, transactionFailure ->
            logTransactionReceiptAndStore(log, transaction, transactionFailure)
        } }
    }

    internal fun logTransactionReceiptAndStore(log: Logger, transaction: Transaction?, failure: Failure?) {
        transaction?.also {
            log("Transaction: %s -> %s", it, it.toJson())

            it.receipt?.also { receipt ->
                log("Receipt locale: %s", receipt.locale)
                log("Receipt format: %s", receipt)
                log("Receipt json:   %s", receipt.toJson())
            }

            // store information

            val store = it.store
            // The store is taken apart in its component order. That order has to match the
            // component functions of Store, or the values land under the wrong labels.
            val (id, acquirerIds, name, address, zip, city, country, phone, businessNumber, timeZone, partnerId) = store

            log("Store id:           %d", id)
            log("Store acquirer ids: %s", acquirerIds)
            log("Store partner id:   %s", partnerId)
            log("Store name:         %s", name)
            log("Store address:      %s", address)
            log("Store zip:          %s", zip)
            log("Store city:         %s", city)
            log("Store country:      %s", country)
            log("Store time zone:    %s", timeZone?.id ?: "not available")
            log("Store currency:     %s", country.currency())
            log("Store locale:       %s", country.locale())
            log("Store phone:        %s", phone)
            log("Store business no:  %s", businessNumber)
            log("Store json:         %s", store.toJson())

            // A Store is iterated to reach its acquirer stores.
            for (acquirerStore in store) {
                log("- Associated acquirer store: %s = %s", acquirerStore.acquirerStoreId, acquirerStore)
            }
        }
    }

    private fun logProcessedCsv(log: Logger, client: Client, value: Transaction?, failure: Failure?) {
        failure?.also {
            log("Failure as csv: %s", it.toCsv())
        }

        value?.also {
            log("Transaction as csv: %s", it.toCsv())
        }

        // the client keeps the processed state of the request, including its wait and exec stats.

        client.transactionManager.processed(value?.requestId)?.run {
            // Only wait and exec stats are logged here, as csv.
            val logStats: (CallbackStats) -> Unit = { stats ->
                log("Callback %s stats as csv: %s", stats.name, stats.toCsv())
            }
            logStats(waitStats)
            logStats(execStats)
        }
    }

    //
    // USE CASE:
    //
    //      * loyalty scheme payment samples

    @JvmStatic
    fun loyaltyTransactionStatsSample(client: Client, amount: Amount, statsOptions: StatsOptions? = null, delayMillis: Long? = null, includeOnProcessing: Boolean = true, includeOnResult: Boolean = true): Boolean {

        //
        // Here we will show an example of how to manage
        // a request solely through a RequestHandler instance.
        //

        //
        // first we grab the logger and a random generator
        //

        val log = client.log
        val rand = SecureRandom()

        // to use stats we need to provide them in client options, ensuring
        // that all client components will adopt these properties

        val clientWithStats = statsOptions?.let { client.clientManager.withOptions(client.clientOptions.copy(statsOptions = it)) } ?: client

        //
        // next up we create the handler, exactly as we did in regular handlers,
        // but with simulated delays and custom logging to match this example.
        //

        class LoyaltyPaymentSample(override val amount: Amount, override val processingUpdates: Boolean, override val earlyResult: Boolean): LoyaltyTransaction, RequestHandler {

            override fun onRequestOptions(request: Request, options: RequestOptions) {
                (options as? TransactionRequestOptions)?.also {

                    // also, to showcase that you can of course still use this
                    // parameter as known from regular handlers, set it here.

                    it.receipt = Tier.LOCAL
                }

                // now we can simulate some time passing...

                simulateHandlerDelay(delayMillis, rand, log, request)
            }

            override fun onAmount(request: Request, @ShortLived loyaltyToken: LoyaltyToken, response: Action.Callback<Amount>) {
                loyaltyToken.run {
                    log("Incoming loyalty token: %s -> (%s, %s, %s, %s, %s)", request, token, scheme, partialPan, aid, acquirerAid)
                }

                // delay the response anyway to see the effect of the
                // callback stats on the stats time tables.
                simulateHandlerDelay(delayMillis, rand, log, request)

                // simulating that the response took some time to receive.
                clientWithStats.clientOptions.handler?.postDelayed({
                    // Answers with half the requested amount, so the loyalty scheme is seen to
                    // change what gets paid. For example, an amount of 10000 DKK is answered with
                    // 5000.
                    response(request, amount / 2)
                }, rand.nextInt((10 * 1000).toInt()).toLong())
            }

            override fun onProcessing(request: Request, update: String) {
                log("Request %s ~%d ms ago in Renbeza: %s", update, request.sinceLastUpdate(), request)

                simulateHandlerDelay(delayMillis, rand, log, request)
            }

            override fun onSuccess(request: Request, result: Transaction) {
                log("Processed loyalty payment with scheme: %s -> %s: %s -> %s", request, result.scheme, result.store, result)

                simulateHandlerDelay(delayMillis, rand, log, request)
            }

            override fun onResult(request: Request, result: Transaction?, failure: Failure?) {
                log("Early result from Renbeza: %s -> %s", failure ?: result, request)

                simulateHandlerDelay(delayMillis, rand, log, request)
            }

            override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
                // The text depends on whether a request id was got. The request is put into the
                // format string itself, leaving one %s for the failure.
                log(failure.asFailureException(request), if (request == null) {
                    "Could not get request id for loyalty payment: %s"
                } else {
                    "Could not process loyalty payment: $request -> %s"
                }, failure)


                simulateHandlerDelay(delayMillis, rand, log, request)
            }

            override fun onFinal(manager: Manager<*>, requestCode: Long?, request: Request?, produced: Any?) {

                // Processed state is looked up by request id. A null request, as when no request
                // id could be got, gives nothing to log here.
                manager.processed(request?.id)?.also { processed ->

                    // show the processed info.

                    log("Request processed: (%s, %s) -> (%s, %s, %s) -> %s", processed.requestCode ?: "no code", processed.requestId, processed.transactionRequestId, processed.failure ?: "no failure", processed.state, processed)

                    log("Request duration until completed in Renbeza: ~%sms", processed.duration ?: "?")

                    val logStats: (CallbackStats) -> CallbackStats = { stats ->
                        log("Callback %s stats: %s", stats.name, stats)
                        stats
                    }

                    // Each call logs the whole table and returns it unchanged, so it can be read
                    // from below.
                    val waitStats = logStats(processed.waitStats)
                    val execStats = logStats(processed.execStats)
                    val respStats = logStats(processed.respStats)

                    // The numbers index each table by callback, as the labels pair them: 10
                    // requestFor, 300 onRequest, 310 onRequestOptions, 330 onProcessing, 200
                    // onAmount, 345 onResult, 100 onSuccess, 110 onFailure. Only respStats is read
                    // for onAmount, the callback answered through a response.
                    log("Callback %s stat 'requestFor':       %s", waitStats.name, waitStats[10])
                    log("Callback %s stat 'requestFor':       %s", execStats.name, execStats[10])
                    log("Callback %s stat 'onRequest':        %s", execStats.name, execStats[300])
                    log("Callback %s stat 'onRequestOptions': %s", execStats.name, execStats[310])
                    log("Callback %s stat 'onProcessing':     %s", waitStats.name, waitStats[330])
                    log("Callback %s stat 'onProcessing':     %s", execStats.name, execStats[330])
                    log("Callback %s stat 'onAmount':         %s", waitStats.name, waitStats[200])
                    log("Callback %s stat 'onAmount':         %s", execStats.name, execStats[200])
                    log("Callback %s stat 'onAmount':         %s", respStats.name, respStats[200])
                    log("Callback %s stat 'onResult':         %s", waitStats.name, waitStats[345])
                    log("Callback %s stat 'onResult':         %s", execStats.name, execStats[345])
                    log("Callback %s stat 'onSuccess':        %s", waitStats.name, waitStats[100])
                    log("Callback %s stat 'onSuccess':        %s", execStats.name, execStats[100])
                    log("Callback %s stat 'onFailure':        %s", waitStats.name, waitStats[110])
                    log("Callback %s stat 'onFailure':        %s", execStats.name, execStats[110])

                    // collect all stats into one list, to sort them yourself

                    val allStats = arrayListOf<CallbackStat>()
                    val logAll: (CallbackStats) -> Unit = { stats ->
                        allStats.addAll(stats)
                    }

                    logAll(waitStats)
                    logAll(execStats)
                    logAll(respStats)

                    log("All stats in order: %d", allStats.size)

                    // Sorts by the natural order of CallbackStat, which mixes the wait, exec and
                    // resp entries into one order.
                    allStats.sort()

                    allStats.forEachIndexed { index, stat -> log("Callback stat #%d: %s", index + 1, stat) }

                    // log the stats as csv, unless the log already uses csv

                    if (client.clientOptions.logOptions?.outputType?.delegate() != OutputTypes.CSV) {
                        log("Callback stats CSV: %s", allStats.toCsv())
                    }
                }

                // Still calls the default onFinal after the stats are logged, whether or not
                // processed state was found.
                super.onFinal(manager, requestCode, request, produced)
            }
        }

        // processingUpdates and earlyResult come from includeOnProcessing and includeOnResult.
        // They decide whether onProcessing and onResult are part of the request.
        val loyaltyPaymentSample = LoyaltyPaymentSample(amount, includeOnProcessing, includeOnResult)

        // The handler runs on clientWithStats. Only the processed state of that client carries the
        // stats asked for in statsOptions.
        return clientWithStats.transactionManager.requestFor(loyaltyPaymentSample, {
            log("Got request id for loyalty payment with callback stats: %s -> %s", it.id, loyaltyPaymentSample)

            simulateHandlerDelay(delayMillis, rand, log, it)

            // The request is only processed after the optional delay, so the requestFor stats
            // include that time.
            it.process()
        })
    }

    private fun simulateHandlerDelay(delayMillis: Long?, rand: SecureRandom, log: Logger, request: Request?) {
        // Runs only when a delay is given. The delay is random in [0, delayMillis), so 1000 gives
        // a sleep of 0 to 999 ms, on whatever thread runs the callback.
        delayMillis?.also {
            val name = Thread.currentThread().name
            try {
                // nextInt throws for a bound of zero or less, and toInt() truncates a Long above
                // Int.MAX_VALUE, possibly to a non-positive bound. Either case, like an
                // interrupted sleep, is swallowed by the catch, so no delay happens and the
                // callback goes on.
                val randomMillis = rand.nextInt(it.toInt()).toLong()
                log("Handler will sleep on %s for %dms: %s", name, randomMillis, request ?: "no request")
                Thread.sleep(randomMillis)
            } catch (e: Exception) {
                // an invalid delay or an interrupted sleep just ends the delay
            }

            // Logged even when the sleep was skipped or cut short by the catch.
            log("Handler on %s awake again: %s", name, request ?: "no request")
        }
    }
}

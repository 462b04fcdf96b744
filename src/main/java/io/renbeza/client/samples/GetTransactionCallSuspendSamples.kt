/*
 * Samples for fetching batches, transactions and receipts from the transaction manager inside
 * suspend functions, each shown in two error-handling styles: callCatching destructured into a
 * value and a failure (or turned into a Result), or call wrapped in a try/catch of
 * FailureException. Every sample reports through client.log and ends early or logs when the call
 * fails. getBatchesSample passes the first batch's number on to getTransactionsSample.
 * getEndOfDaySample fetches batches, groups them by formatted date, then fetches each batch's
 * transactions and builds per-scheme and per-batch totals. The object holds no state, so each
 * function depends only on its arguments.
 */
package io.renbeza.client.samples

import io.renbeza.client.Client
import io.renbeza.client.Entity
import io.renbeza.client.FailureException
import io.renbeza.client.Tier
import io.renbeza.client.chunk
import io.renbeza.client.component1
import io.renbeza.client.component2
import io.renbeza.client.isSuccessNull
import io.renbeza.client.toResult
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.PaymentProcessor
import io.renbeza.client.domain.Transaction
import io.renbeza.client.domain.TransactionStates
import io.renbeza.client.domain.TransactionTypes
import io.renbeza.client.domain.amountOf
import io.renbeza.client.transaction.GetBatches
import io.renbeza.client.transaction.GetReceipt
import io.renbeza.client.transaction.GetTransaction
import io.renbeza.client.transaction.GetTransactions
import io.renbeza.client.transaction.call
import io.renbeza.client.transaction.callCatching
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Suppress("MemberVisibilityCanBePrivate", "unused")
object GetTransactionCallSuspendSamples {

    /**
     * The pair is destructured through the imported component1/component2 extensions. Failure is
     * tested first, so batches is only read when the call succeeded; a null list and an empty list
     * both log "No batches".
     */
    suspend fun getBatchesOutcomeSample(client: Client) {
        val log = client.log
        val (batches, failure) = GetBatches.callCatching(client)
        when {
            failure != null ->
                log(failure.error, "Could not get batches: %s", failure.requestId)
            batches.isNullOrEmpty() ->
                log("No batches")
            else ->
                log("Got %d batch(es): %s", batches.size, batches)
        }
    }

    suspend fun getBatchesSample(client: Client) {
        val log = client.log
        // Only FailureException is caught: it is logged and the function returns, while any other
        // exception reaches the caller. Here the exception itself is logged, whereas the outcome
        // style logs failure.error with the request id.
        val batches = try { GetBatches.call(client.transactionManager) } catch (failure: FailureException) {
            log(failure, "Could not get batches")
            return
        }
        when (val count = batches.size) {
            0 ->
                log("No batches")
            else -> {
                log("Got %d batch(es): %s", count, batches)
                // Only batches[0] is followed up; with three batches, transactions are fetched for
                // the first one alone. getTransactionsSample catches its own FailureException, so
                // a failure there ends in a log line rather than propagating out of this function.
                val batchNumber = batches[0].batchNumber
                getTransactionsSample(client, batchNumber)
            }
        }
    }

    /**
     * requestCode is forwarded to both the batch call and every transaction call. endOfDayDate
     * must match the "dd-MM-yyyy" text produced in the given locale, and null disables date
     * filtering. A FailureException from any fetch stops the whole report, including batches not
     * yet reported, after whatever lines were already logged.
     */
    suspend fun getEndOfDaySample(
        client: Client,
        requestCode: Long? = 42L,
        endOfDayDate: String? = null,
        origin: Tier? = null,
        entity: Entity? = null,
        locale: Locale = Locale.getDefault()
    ) {
        val log = client.log

        try {

            // prepare
            val format = SimpleDateFormat("dd-MM-yyyy", locale)

            // batches
            val allBatches = GetBatches.call(client.transactionManager, requestCode)
            // chunk() can return null, so capped and end are read through safe calls; a non-null
            // result with capped set only changes the wording of the count line.
            val allChunked = allBatches.chunk()
            val filteredBatches =
                allBatches.filter { endOfDayDate == null || format.format(Date(it.date)) == endOfDayDate }
            // groupBy keeps first-seen order, so report dates appear in the order the batches were
            // returned.
            val groupedBatches = filteredBatches.groupBy { format.format(it.date) }

            // log batches
            log("Date:             %s", endOfDayDate ?: "any")
            // When an entity is given it replaces origin in the header, but both are still
            // forwarded to GetTransactions.
            if (entity != null) {
                log("Entity:           %s", entity)
            } else {
                log("Origin:           %s", origin ?: "any")
            }
            log("Locale:           %s", locale)
            if (allChunked?.capped == true) {
                log("All batches:      %d (capped!)", allBatches.size)
            } else {
                log("All batches:      %d", allBatches.size)
            }
            // groupedBatches.size counts distinct dates: three filtered batches spread over two
            // dates log 2.
            log("Filtered batches: %d", groupedBatches.size)

            // log end-of-day report(s)
            groupedBatches.forEach { (date, batches) ->

                // log
                log("End-of-day report date: %s", date)
                log("----------------------------------")

                // log report(s)
                batches.forEach { batch ->

                    // get
                    val transactions = GetTransactions.call(client.transactionManager, batch.batchNumber, origin, entity, requestCode)

                    // process
                    val chunked = transactions.chunk()
                    // Only COMPLETED transactions feed the STANs and all totals; other states only
                    // count in the "All transactions" line.
                    val completedTransactions = transactions.filter { it.state == TransactionStates.COMPLETED }
                    val completed = completedTransactions.size
                    // A zero in the batch currency seeds every accumulator and every missing-entry
                    // fallback.
                    val zero = amountOf(0L, batch.currency)
                    log("* Currency:               %s", batch.currency)
                    log("- Batch number:           %s", batch.batchNumber)
                    log("- Batch type:             %s", batch.batchType)
                    if (chunked?.capped == true) {
                        // When capped, chunked.end is logged; when chunk() returned null the plain
                        // list size is used.
                        log("- All transactions:       %d (capped!)", chunked.end)
                    } else {
                        log("- All transactions:       %d", chunked?.end ?: transactions.size)
                    }
                    log("- Completed transactions: %d", completed)

                    // process
                    val processorTotals = hashMapOf<PaymentProcessor, Int>()
                    // Each accumulator pairs a summed Amount with a transaction count.
                    var totalPurchase = Pair(zero, 0)
                    var totalTips = Pair(zero, 0)
                    var totalSurcharges = Pair(zero, 0)
                    var totalRefund = Pair(zero, 0)
                    var totalUnknown = Pair(zero, 0)

                    // With no completed transactions the scheme breakdown is skipped, and the
                    // batch totals below log as zero with count 0.
                    if (completed > 0) {

                        // log stans
                        log("- Min STAN:               %s", completedTransactions.last().auditNumber)
                        log("- Max STAN:               %s", completedTransactions.first().auditNumber)

                        // process
                        val schemePurchases = hashMapOf<String, Pair<Amount, Int>>()
                        val schemeTips = hashMapOf<String, Pair<Amount, Int>>()
                        val schemeSurcharges = hashMapOf<String, Pair<Amount, Int>>()
                        val schemeRefunds = hashMapOf<String, Pair<Amount, Int>>()
                        val schemeUnknowns = hashMapOf<String, Pair<Amount, Int>>()
                        val schemeProcessors = hashMapOf<String, MutableMap<PaymentProcessor, Int>>()
                        val schemes = mutableSetOf<String>()
                        completedTransactions.forEach {
                            val amount = it.amount
                            val tip = it.tip?.amount
                            // The surcharge arrives as a raw value and is wrapped with the
                            // transaction amount's currency, while tip is already an Amount.
                            val surcharge = it.surcharge?.let { amountOf(it, amount.currency) }
                            val scheme = it.aid.scheme

                            schemes.add(scheme)

                            val processor = it.processor
                            // The first sighting of a scheme creates its processor map with a
                            // count of 1; later sightings increment that processor's count,
                            // starting from 0 if the processor is new for the scheme.
                            schemeProcessors[scheme].let {
                                if (it == null) {
                                    val map = mutableMapOf(processor to 1)
                                    schemeProcessors[scheme] = map
                                } else {
                                    it[processor] = (it[processor] ?: 0) + 1
                                }
                            }

                            // Purchases add their amount and, when present, tip and surcharge;
                            // tips and surcharges on any other type are ignored. Types other than
                            // PURCHASE and REFUND go to the unknown bucket.
                            when (it.type) {
                                TransactionTypes.PURCHASE -> {

                                    // purchases
                                    schemePurchases[scheme] = schemePurchases[scheme].let {
                                        // The first purchase seeds the pair; later ones add to it.
                                        // Purchases of 10.00 and 5.50 give (15.50, 2).
                                        if (it == null) {
                                            Pair(amount, 1)
                                        } else {
                                            Pair(it.first + amount, it.second + 1)
                                        }
                                    }

                                    // tips
                                    if(tip != null) {
                                        schemeTips[scheme] = schemeTips[scheme].let {
                                            if (it == null) {
                                                Pair(tip, 1)
                                            } else {
                                                Pair(it.first + tip, it.second + 1)
                                            }
                                        }
                                    }

                                    // surcharges
                                    if(surcharge != null) {
                                        schemeSurcharges[scheme] = schemeSurcharges[scheme].let {
                                            if (it == null) {
                                                Pair(surcharge, 1)
                                            } else {
                                                Pair(it.first + surcharge, it.second + 1)
                                            }
                                        }
                                    }
                                }

                                TransactionTypes.REFUND ->
                                    schemeRefunds[scheme] = schemeRefunds[scheme].let {
                                        if (it == null) {
                                            // Refunds accumulate as a negative sum: the first is
                                            // negated and later ones subtracted, so refunds of
                                            // 3.00 and 2.00 give (-5.00, 2).
                                            Pair(amount.negated(), 1)
                                        } else {
                                            Pair(it.first - amount, it.second + 1)
                                        }
                                    }

                                else ->
                                    schemeUnknowns[scheme] = schemeUnknowns[scheme].let {
                                        if (it == null) {
                                            Pair(amount, 1)
                                        } else {
                                            Pair(it.first + amount, it.second + 1)
                                        }
                                    }
                            }
                        }

                        // log
                        schemes.forEach {

                            // log sub-total per payment scheme per type
                            log("- Scheme:                 %s", it)

                            // Fallbacks supply zero and count 0 for transaction types a scheme
                            // never had, so every scheme logs all four lines.
                            val processors = schemeProcessors[it] ?: mapOf()
                            val (purchase, purchases) = schemePurchases[it] ?: Pair(zero, 0)
                            val (tips, tipped) = schemeTips[it] ?: Pair(zero, 0)
                            val (surcharges, surcharged) = schemeSurcharges[it] ?: Pair(zero, 0)
                            val (refunded, refunds) = schemeRefunds[it] ?: Pair(zero, 0)
                            val (unknowns, unknown) = schemeUnknowns[it] ?: Pair(zero, 0)

                            // processors
                            processors.forEach { (processor, count) ->
                                processorTotals[processor] = (processorTotals[processor] ?: 0) + count
                                log("  Processor:              %s = %d", processor, count)
                            }
                            log("  Purchases:              %d = %s", purchases, purchase.forDisplay(locale))
                            log("  Tips:                   %d = %s", tipped, tips.forDisplay(locale))
                            log("  Surcharges:             %d = %s", surcharged, surcharges.forDisplay(locale))
                            log("  Refunds:                %d = %s", refunds, refunded.forDisplay(locale))
                            // Unknowns are logged and added to the batch total only when their sum
                            // is positive in minor units; a zero or negative sum is left out.
                            if (unknowns.minor > 0) {
                                log("  Unknowns:               %d = %s", unknown, unknowns.forDisplay(locale))
                                totalUnknown = Pair(totalUnknown.first + unknowns, totalUnknown.second + unknown)
                            }

                            // count
                            totalPurchase = Pair(totalPurchase.first + purchase, totalPurchase.second + purchases)
                            totalTips = Pair(totalTips.first + tips, totalTips.second + tipped)
                            totalSurcharges = Pair(totalSurcharges.first + surcharges, totalSurcharges.second + surcharged)
                            totalRefund = Pair(totalRefund.first + refunded, totalRefund.second + refunds)
                        }
                    }

                    // log sub-total per type
                    processorTotals.forEach { (processor, count) ->
                        log("= Total processor:        %s = %d", processor, count)
                    }
                    log("= Total purchase:         %d = %s", totalPurchase.second, totalPurchase.first.forDisplay(locale))
                    log("= Total tips:             %d = %s", totalTips.second, totalTips.first.forDisplay(locale))
                    log("= Total surcharges:       %d = %s", totalSurcharges.second, totalSurcharges.first.forDisplay(locale))
                    log("= Total refund:           %d = %s", totalRefund.second, totalRefund.first.forDisplay(locale))
                    // The net total adds purchases and the already negative refunds, e.g. 15.50 +
                    // (-5.00) = 10.50; tips and surcharges are not part of this sum.
                    log("= Total:                  %s", (totalPurchase.first + totalRefund.first).forDisplay(locale))
                    // The batch's own amount, tips and surcharges are logged beside the computed
                    // totals for comparison; a null tip or surcharge logs "none".
                    log("= Batch total:            %s", batch.amount.forDisplay(locale))
                    log("= Batch tips:             %s", batch.tips?.forDisplay(locale) ?: "none")
                    log("= Batch surcharges:       %s", batch.surcharges?.forDisplay(locale) ?: "none")
                    if (totalUnknown.first.minor > 0) {
                        log("= Total unknown:          %d = %s", totalUnknown.second, totalUnknown.first.forDisplay(locale))
                    }
                }
            }

        } catch (failure: FailureException) {
            log(failure, "Could not generate End-of-Day report(s)")
        }
    }

    /**
     * The locale is optional and the receipt may come back in another locale. A null receipt
     * without a failure means no receipt exists for that request id.
     */
    suspend fun getReceiptOutcomeSample(client: Client, requestId: String, locale: Locale? = null) {
        val log = client.log
        val (receipt, failure) = GetReceipt.callCatching(client, requestId, locale)
        when {
            failure != null ->
                log(failure.error, "Could not get receipt: %s", requestId)
            receipt == null ->
                log("No such receipt: %s", requestId)
            // A locale mismatch is only reported when a locale was requested; with null locale any
            // returned receipt takes the last branch.
            locale != null && locale != receipt.locale ->
                log("Got localised receipt in different locale: %s -> %s (%s): %s", requestId, receipt.locale, locale, receipt)
            else ->
                log("Got localised receipt: %s -> %s: %s", requestId, receipt.locale, receipt)
        }
    }

    suspend fun getReceiptSample(client: Client, requestId: String, locale: Locale? = null) {
        val log = client.log
        // FailureException is logged with the request id and ends the function; a null receipt is
        // then handled as "No such receipt".
        val receipt = try { GetReceipt.call(client.transactionManager, requestId, locale) } catch (failure: FailureException) {
            log(failure, "Could not get receipt: %s", requestId)
            return
        }
        when {
            receipt == null ->
                log("No such receipt: %s", requestId)
            locale != null && locale != receipt.locale ->
                log("Got localised receipt in different locale: %s -> %s (%s): %s", requestId, receipt.locale, locale, receipt)
            else ->
                log("Got localised receipt: %s -> %s: %s", requestId, receipt.locale, receipt)
        }
    }

    suspend fun getTransactionOutcomeSample(client: Client, requestId: String): Transaction? {
        val log = client.log
        val (transaction, failure) = GetTransaction.callCatching(client, requestId)
        // A failed call and a missing transaction both take the null branch and log the same
        // message, differing only by the error attached (null when there was no failure). The
        // apply result is discarded; the transaction itself is returned.
        transaction.apply {
            when {
                this == null ->
                    log(failure?.error, "No such transaction: %s", requestId)
                else ->
                    log("Got transaction with state: %s -> %s: %s", requestId, state, this)
            }
        }
        return transaction
    }

    suspend fun getTransactionResultSample(client: Client, requestId: String): Transaction? {
        val log = client.log
        // toResult turns the pair into a Result. The exception is attached to the log only when
        // isSuccessNull() is false; otherwise the error argument is null.
        val result = GetTransaction.callCatching(client, requestId).toResult()
        result.getOrNull().apply {
            when {
                this == null ->
                    log(if (!result.isSuccessNull()) result.exceptionOrNull() else null, "No such transaction: %s", requestId)
                else ->
                    log("Got transaction with state: %s -> %s: %s", requestId, state, this)
            }
        }
        // getOrNull yields null both on failure and on a missing transaction, so callers cannot
        // tell the two apart.
        return result.getOrNull()
    }

    suspend fun getTransactionSample(client: Client, requestId: String): Transaction? {
        val log = client.log
        // A failure returns null, the same value callers get for a transaction that does not
        // exist.
        val transaction = try { GetTransaction.call(client.transactionManager, requestId) } catch (failure: FailureException) {
            log(failure, "Could not get transaction: %s", requestId)
            return null
        }
        when {
            transaction == null ->
                log("No such transaction: %s", requestId)
            else ->
                log("Got transaction with state: %s -> %s: %s", requestId, transaction.state, transaction)
        }
        return transaction
    }

    suspend fun getTransactionWithReceiptSample(client: Client, requestId: String, locale: Locale? = null) {
        val log = client.log
        // The locale is forwarded so the transaction's embedded receipt can come back localised.
        val transaction = try { GetTransaction.call(client.transactionManager, requestId, locale) } catch (failure: FailureException) {
            log(failure, "Could not get transaction: %s", requestId)
            return
        }
        val receipt = transaction?.receipt
        when {
            transaction == null ->
                log("No such transaction: %s", requestId)
            // This branch is also taken when the transaction has no receipt, whether or not a
            // locale was requested.
            receipt == null || locale != receipt.locale ->
                log("Got transaction with localised receipt in different locale: %s -> %s -> %s: (%s): %s", requestId, transaction, receipt?.locale, locale, receipt)
            else -> {
                // receipt is non-null here because the previous branch catches null, so the !!
                // cannot throw; the formatted receipt is then logged as one message.
                log("Got transaction with localised receipt: %s -> %s -> %s: %s", requestId, transaction, receipt!!.locale, receipt)
                // print the formatted receipt
                log(receipt.format())
            }
        }
    }

    suspend fun getTransactionsOutcomeSample(client: Client, batchNumber: String? = null, origin: Tier? = null, entity: Entity? = null) {
        val log = client.log
        // batchNumber, origin and entity are forwarded unchanged; null means no filter at this
        // level.
        val (transactions, failure) = GetTransactions.callCatching(client, batchNumber, origin, entity)
        when {
            failure != null ->
                log(failure.error, "Could not get transactions: %s", failure.requestId)
            // A null list and an empty list are both reported as "No transactions".
            transactions.isNullOrEmpty() ->
                log("No transactions")
            else ->
                log("Got %d transaction(s): %s -> %s", transactions.size, entity ?: origin, transactions)
        }
    }

    suspend fun getTransactionsSample(client: Client, batchNumber: String? = null, origin: Tier? = null, entity: Entity? = null) {
        val log = client.log
        // Failures are labelled with entity when given, otherwise origin, matching the labels of
        // the success lines.
        val transactions = try { GetTransactions.call(client.transactionManager, batchNumber, origin, entity) } catch (failure: FailureException) {
            log(failure, "Could not get transactions: %s", entity ?: origin)
            return
        }
        // Zero transactions logs the filter label alone; any other count logs the count, label and
        // list.
        when (val count = transactions.size) {
            0 ->
                log("No transactions: %s", entity ?: origin)
            else ->
                log("Got %d transaction(s): %s -> %s", count, entity ?: origin, transactions)
        }
    }

}

/*
 * Builds transaction requests (payments, refunds, loyalty payments, cancellations and pending
 * transactions) and hands them to `client.transactionManager`. Most functions follow the same
 * path: take `client.log` once, build a descriptor object from the arguments and the logger, then
 * call `requestFor` with that descriptor, an optional request code and a lambda. The lambda
 * receives the `Request`, logs its id, adjusts its options and ends with `request.process()`. Two
 * functions declare local classes that implement the transaction and `RequestHandlerOnFinal`
 * callbacks, and they keep state that is shared between those callbacks. The cancellation samples
 * first check that there is something to cancel and return false without calling `requestFor` when
 * there is not.
 */
package io.renbeza.client.samples

import io.renbeza.client.Action
import io.renbeza.client.CapabilitiesUtil
import io.renbeza.client.Client
import io.renbeza.client.ClientCompatibility
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.R
import io.renbeza.client.Request
import io.renbeza.client.RequestHandlerOnFinal
import io.renbeza.client.RequestUtil
import io.renbeza.client.Tier
import io.renbeza.client.domain.Aid
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.BatchType
import io.renbeza.client.domain.CardData
import io.renbeza.client.domain.Country
import io.renbeza.client.domain.DomainUtil
import io.renbeza.client.domain.LoyaltyToken
import io.renbeza.client.domain.Scheme
import io.renbeza.client.domain.TippingOff
import io.renbeza.client.domain.TippingVariant
import io.renbeza.client.domain.Transaction
import io.renbeza.client.domain.TransactionType
import io.renbeza.client.meta.ShortLived
import io.renbeza.client.transaction.LoyaltyTransaction
import io.renbeza.client.transaction.PaymentTransaction
import io.renbeza.client.transaction.StoreCard
import io.renbeza.client.transaction.TransactionManager
import io.renbeza.client.transaction.TransactionRequestOptions
import io.renbeza.client.transaction.TransactionUtil

import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Example implementation for how to process different transactions (sales,
 * refunds, loyalties and cancellations) through the [TransactionManager].
 */
object ProcessTransactionSamples {

    /**
     * This sample shows how to initiate a refund transaction.
     */
    @JvmStatic
    fun refundTransactionSample(client: Client, amount: Amount, scheme: Scheme? = null, requestCode: Long? = null): Boolean {
        // The logger is taken once and given both to the descriptor and to the lambda, so the
        // callbacks and the setup code write to the same log.
        val logger = client.log

        // A null scheme is passed into the descriptor as it is; this function applies no default.
        val refundDescriptor = ProcessTransactionSamplesRefundTransactionSampleRefundClosure(amount, scheme, logger)

        // The function returns whatever `requestFor` returns. With the default null request code,
        // the log line prints "no code" in place of a value.
        return client.transactionManager.requestFor(refundDescriptor, requestCode) { request ->
            logger("Got request id for refund: (%s, %s) -> %s", request.id, requestCode ?: "no code", refundDescriptor)

            // `process()` is the last step in every lambda in this object, so all option changes
            // are made before the request is handed on.
            request.process()
        }
    }


    /**
     * This sample shows how to initiate a refund transaction with a pos reference number.
     */
    @JvmStatic
    fun refundTransactionWithPosReferenceNumberSample(client: Client, amount: Amount, posReferenceNumber: String?, compatibility: ClientCompatibility? = null, requestCode: Long? = 888L): Boolean {
        val logger = client.log

        // The POS reference number is nullable and goes into the descriptor without a check.
        val refundDescriptor = ProcessTransactionSamplesRefundTransactionWithPosReferenceNumberSampleRefundClosure(amount, posReferenceNumber, logger)

        return client.transactionManager.requestFor(refundDescriptor, requestCode) { request ->
            logger("Got request id for refund with pos reference number: (%s, %s, %s) -> %s: %s", request.id, requestCode ?: "no code", posReferenceNumber, refundDescriptor, request.capabilities)
            // The compatibility is always assigned, so the default null writes null over any value
            // the options held before.
            request.options.compatibility = compatibility
            request.process()
        }
    }


    /**
     * This sample shows how to initiate a payment transaction.
     */
    @JvmStatic
    fun paymentTransactionSample(client: Client, amount: Amount, scheme: Scheme? = null, requestCode: Long? = 242L): Boolean {
        val logger = client.log

        // The default request code here is 242. The log line reads `request.requestCode` and not
        // the parameter, so it shows the code the request actually carries.
        val paymentDescriptor = ProcessTransactionSamplesPaymentTransactionSamplePaymentClosure(amount, scheme, logger)

        return client.transactionManager.requestFor(paymentDescriptor, requestCode) { request ->
            logger("Got request id for payment: (%s, %s) -> %s: %s", request.id, request.requestCode ?: "no code", paymentDescriptor, request.capabilities)

            request.process()
        }
    }


    /**
     * This sample shows how to initiate a payment transaction where the amount
     * is entered in the Renbeza app.
     */
    @JvmStatic
    fun paymentTransactionLateAmountSample(client: Client, scheme: Scheme? = null): Boolean {
        val logger = client.log

        // No amount is given to this descriptor, because the amount is entered later in the app.
        val paymentDescriptor = ProcessTransactionSamplesPaymentTransactionLateAmountSamplePaymentClosure(scheme, logger)

        // No request code is passed, so this uses the `requestFor` overload that takes only the
        // descriptor and the lambda.
        return client.transactionManager.requestFor(paymentDescriptor) { request ->
            logger("Got request id for payment: %s -> %s", request.id, paymentDescriptor)

            request.process()
        }
    }


    /**
     * This sample shows how to initiate a payment transaction limited to a
     * single application id.
     */
    @JvmStatic
    fun paymentTransactionWithApplicationIdSample(client: Client, amount: Amount, aid: Aid? = null, requestCode: Long? = 1002L): Boolean {
        val logger = client.log

        // Only the amount and the logger reach the descriptor. The `aid` argument is used only
        // inside the lambda, where it changes the options.
        val paymentDescriptor = ProcessTransactionSamplesPaymentTransactionWithApplicationIdSamplePaymentClosure(amount, logger)

        return client.transactionManager.requestFor(paymentDescriptor, requestCode) { request ->
            logger("Got request id for payment: (%s, %s) -> %s", request.id, request.requestCode ?: "no code", paymentDescriptor)

            // These options come from `transactionManager.options(request)` rather than from
            // `request.options()`.
            val options = client.transactionManager.options(request)
            // The full set is read before it is overwritten, so the log below can show the chosen
            // id next to every id that was available.
            val applicationIds = options.applicationIds
            // Without an explicit aid, pick a random one of the available application ids
            options.applicationIds = setOf(aid ?: applicationIds.random())
            logger("Using single application id only: %s -> %s: %s", options.applicationIds, applicationIds, request)

            request.process()
        }
    }


    /**
     * This sample shows how to initiate a payment transaction with card selection.
     */
    @JvmStatic
    fun paymentTransactionWithCardSelectionSample(client: Client, amount: Amount, cardSelection: Boolean? = true, requestCode: Long? = 1003L): Boolean {
        val logger = client.log

        val paymentDescriptor = ProcessTransactionSamplesPaymentTransactionWithCardSelectionSamplePaymentClosure(amount, logger)

        return client.transactionManager.requestFor(paymentDescriptor, requestCode) { request ->
            logger("Got request id for payment: (%s, %s) -> %s", request.id, request.requestCode ?: "no code", paymentDescriptor)

            // `cardSelection` is nullable and is stored as it is.
            client.transactionManager.options(request).cardSelection = cardSelection
            // The log prints `cardSelection == true`, so both null and false show up as false.
            logger("Using card selection upfront: %s -> %s", cardSelection == true, request)

            request.process()
        }
    }


    /**
     * This sample shows how to initiate a payment transaction with a pos reference number.
     */
    @JvmStatic
    fun paymentTransactionWithPosReferenceNumberSample(client: Client, amount: Amount, posReferenceNumber: String?, compatibility: ClientCompatibility? = null, requestCode: Long? = 888L): Boolean {
        val logger = client.log

        // This mirrors the refund sample that takes a POS reference number, but builds a payment
        // descriptor.
        val paymentDescriptor = ProcessTransactionSamplesPaymentTransactionWithPosReferenceNumberSamplePaymentClosure(amount, posReferenceNumber, logger)

        return client.transactionManager.requestFor(paymentDescriptor, requestCode) { request ->
            logger("Got request id for payment with pos reference number: (%s, %s, %s) -> %s: %s", request.id, requestCode ?: "no code", posReferenceNumber, paymentDescriptor, request.capabilities)
            request.options.compatibility = compatibility
            request.process()
        }
    }


    /**
     * This sample shows how to initiate a payment transaction with a local receipt.
     */
    @JvmStatic
    fun paymentTransactionWithReceiptSample(client: Client, amount: Amount, scheme: Scheme? = null, requestCode: Long? = 1001L): Boolean {
        val logger = client.log

        val paymentDescriptor = ProcessTransactionSamplesPaymentTransactionWithReceiptSamplePaymentClosure(amount, scheme, logger)

        return client.transactionManager.requestFor(paymentDescriptor, requestCode) { request ->
            logger("Got request id for payment: (%s, %s) -> %s", request.id, request.requestCode ?: "no code", paymentDescriptor)

            // The cast throws `ClassCastException` if `options()` returns some other
            // implementation.
            val options = request.options() as TransactionRequestOptions
            // `Tier.LOCAL` is requested for the receipt.
            options.receipt = Tier.LOCAL
            // The two boolean arguments go to `setCardHolderLocale` unchanged; they are not
            // explained here.
            options.setCardHolderLocale(Country.UnitedStatesOfAmerica, true, true)

            request.process()
        }
    }


    /**
     * This sample shows how to initiate a payment transaction with a batch type.
     */
    @JvmStatic
    fun paymentTransactionWithBatchTypeSample(client: Client, amount: Amount, batchType: BatchType? = null, scheme: Scheme? = null, compatibility: ClientCompatibility? = null, requestCode: Long? = 777L): Boolean {
        val logger = client.log

        // The batch type is given to the descriptor as passed, possibly null. The fallback below
        // changes only the options.
        val paymentDescriptor = ProcessTransactionSamplesPaymentTransactionWithBatchTypeSamplePaymentClosure(amount, scheme, logger, batchType)

        return client.transactionManager.requestFor(paymentDescriptor, requestCode) { request ->
            logger("Got request id for payment with batch type: (%s, %s, %s) -> %s: %s", request.id, request.requestCode ?: "no code", batchType, paymentDescriptor, request.capabilities)

            val options = request.options() as TransactionRequestOptions
            // When no batch type is given, the options get the value that `DomainUtil.batchTypeOf`
            // returns for the character '9'.
            options.batchType = batchType ?: DomainUtil.batchTypeOf('9')
            // Compatibility is written after the batch type, and as in the other samples a null
            // value is still assigned.
            options.compatibility = compatibility

            request.process()
        }
    }


    /**
     * This sample shows how to initiate a payment transaction and request a store card.
     */
    @JvmStatic
    fun paymentTransactionWithStoreCardSample(client: Client, amount: Amount, storeCard: StoreCard? = StoreCard.YES, compatibility: ClientCompatibility? = null, requestCode: Long? = 880L): Boolean {
        val logger = client.log

        // This text only labels the log lines and the descriptor. `NO` gives "without", `YES`
        // gives "with lenient", `YES_OR_CANCEL` gives "with strict", and null or any other value
        // gives "ignoring".
        val text = when (storeCard) {
            StoreCard.NO -> "without"
            StoreCard.YES -> "with lenient"
            StoreCard.YES_OR_CANCEL -> "with strict"
            else -> "ignoring"
        }

        // Both the raw `storeCard` value and its label go into the descriptor.
        val paymentDescriptor = ProcessTransactionSamplesPaymentTransactionWithStoreCardSamplePaymentClosure(amount, storeCard, logger, text)

        return client.transactionManager.requestFor(paymentDescriptor, requestCode) { request ->
            logger("Got request id for payment %s store card: (%s, %s) -> %s: %s", text, request.id, requestCode ?: "no code", paymentDescriptor, request.capabilities)

            // This reads the `options` property, while most other samples call `options()`. Both
            // are cast the same way.
            val options = request.options as TransactionRequestOptions
            options.compatibility = compatibility
            // The card holder locale is set first, because the text override below is keyed on
            // `options.cardHolderLocale`.
            options.setCardHolderLocale(Country.UnitedKingdom, true)

            // Overrides the title and text shown in the Renbeza app for this transaction
            TransactionUtil.set(options, 200, options.cardHolderLocale, CapabilitiesUtil.textOf("Store @{cardName}?", "Please confirm storing your @{cardName}"))

            request.process()
        }
    }


    /**
     * This sample shows how to initiate a payment transaction with surcharge.
     */
    @JvmStatic
    fun paymentTransactionWithSurchargeSample(client: Client, amount: Amount, surcharge: Boolean? = true, compatibility: ClientCompatibility? = null, requestCode: Long? = 833L): Boolean {
        val logger = client.log

        // A nullable Boolean maps to three labels: null gives "ignoring", true gives "with" and
        // false gives "without".
        val text = when (surcharge) { null -> "ignoring"; true -> "with"; false -> "without" }

        // The nullable surcharge flag goes into the descriptor as it is, together with its label.
        val paymentDescriptor = ProcessTransactionSamplesPaymentTransactionWithSurchargeSamplePaymentClosure(amount, surcharge, logger, text)

        return client.transactionManager.requestFor(paymentDescriptor, requestCode) { request ->
            logger("Got request id for payment %s surcharge: (%s, %s) -> %s: %s", text, request.id, requestCode ?: "no code", paymentDescriptor, request.capabilities)

            val options = request.options() as TransactionRequestOptions
            options.compatibility = compatibility
            // The locale is set before `TransactionUtil.set` is called with text id 110, because
            // that call reads `options.cardHolderLocale`.
            options.setCardHolderLocale(Country.UnitedKingdom, true)

            // Overrides the title and text shown in the Renbeza app for this transaction
            TransactionUtil.set(options, 110, options.cardHolderLocale, CapabilitiesUtil.textOf("Surcharge of @{amountSurcharge} applied", "@{amount} + @{amountSurcharge} = @{amountFinal}"))

            request.process()
        }
    }


    /**
     * This sample shows how to initiate a payment transaction where the request
     * is intended to switch back to the POS after a given timeout and with early result.
     */
    @JvmStatic
    fun paymentTransactionWithSwitchBackTimeoutAndEarlyResultSample(client: Client, amount: Amount, switchBackTimeout: Long? = null, requestCode: Long? = 650L): Boolean {
        val logger = client.log

        // This descriptor gets only the amount and the logger; the timeout is applied to the
        // options in the lambda.
        val paymentDescriptor = ProcessTransactionSamplesPaymentTransactionWithSwitchBackTimeoutAndEarlyResultSamplePaymentClosure(amount, logger)

        return client.transactionManager.requestFor(paymentDescriptor, requestCode) { request ->
            logger("Got request id for payment: (%s, %s) -> %s: %s", request.id, request.requestCode ?: "no code", paymentDescriptor, request.capabilities)

            val options = request.options() as TransactionRequestOptions
            // The timeout is assigned even when it is null, so passing null clears any value
            // already set.
            options.switchBackTimeout = switchBackTimeout
            // A local receipt is requested here as well.
            options.receipt = Tier.LOCAL

            // The log line is written only when a timeout is given. `%d` formats the `Long`
            // timeout, which the message reports in milliseconds.
            if (switchBackTimeout != null)
                logger("Initiating switch back after at most ~%dms when request is complete in Renbeza: %s -> %s", switchBackTimeout, requestCode, request)

            request.process()
        }
    }


    /**
     * This sample shows how to initiate a payment transaction where the request
     * is intended to switch back to the POS after a given timeout.
     */
    @JvmStatic
    fun paymentTransactionWithSwitchBackTimeoutSample(client: Client, amount: Amount, timeout: Long? = null, requestCode: Long? = 517L): Boolean {
        // This logger is captured by the local class below as well as by the lambda.
        val logger = client.log

        // Time at which the Renbeza app reported the request as complete
        var completedAt: Long? = null

        // This local class is both the payment descriptor and the handler for its callbacks. It
        // reads and writes `completedAt` from the enclosing function, and it reads `timeout` from
        // there too.
        class PaymentWithSwitchBackTimeout(private val amount: Amount) : PaymentTransaction, RequestHandlerOnFinal {

            override fun getAmount() = amount

            /**
             * Returns true unconditionally, and so does `getEarlyResult` below.
             */
            override fun getProcessingUpdates() = true

            override fun getEarlyResult() = true

            override fun onProcessing(request: Request, update: String) {
                // Every update string is logged. The complete state is checked only after that.
                logger("Payment processing in Renbeza: %s -> %s", update, request)
                // A complete state reported here means the Renbeza app has finished, but the
                // request still runs until it switches back to the POS. The time is noted so
                // onFinal can measure that gap.
                if (request.state.complete) {
                    // If the request reports complete more than once, each time overwrites this,
                    // so `onFinal` measures from the last one.
                    completedAt = System.currentTimeMillis()
                    logger("Payment processing completed in Renbeza, but request is still processing: %s", request)
                }
            }

            override fun onSuccess(request: Request, result: Transaction) {
                logger("Processed payment: %s -> %s: %s -> %s", request, result.store, result.amount, result)
            }

            override fun onResult(request: Request, result: Transaction?, failure: Failure?) {
                // Both arguments are nullable; a missing one is logged as "no result" or "no
                // failure".
                logger("Payment processing early result: (%s, %s)", result ?: "no result", failure ?: "no failure")
            }

            override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
                // A null request means the failure came before a request id existed, so a
                // different message is chosen. Otherwise the request is put into the format string
                // through a template.
                val format = if (request == null) "Could not get request id for payment: %s" else "Could not process payment: $request -> %s"
                logger(failure.asFailureException(request), format, failure)
            }

            override fun onCardData(request: Request, type: TransactionType, cardData: CardData) {
                // The cases below are tried in order. A null map gives "not available", an empty
                // map gives "no card locales", all non-null values give "all supported", at least
                // one non-null value gives "some supported", and otherwise the result is "all
                // unsupported". For example, two entries with one null value give "some card
                // locales supported".
                val locales = cardData.cardLocales
                val status =
                        if (locales == null) "card locales not available"
                        else if (locales.isEmpty()) "no card locales"
                        else if (locales.values.all { it != null }) "all card locales supported, using ${DomainUtil.supportedCardLocale(cardData)} from ${DomainUtil.supportedCardLocales(cardData)}"
                        else if (locales.values.any { it != null }) "some card locales supported, using ${DomainUtil.supportedCardLocale(cardData)} from $locales"
                        else "all card locales unsupported: $locales"

                // `locales?.size ?: 0` logs 0 when the map is null, the same as for an empty map.
                logger("Card data read in Renbeza app: %s -> %s: %s -> %s (%d) -> %s", cardData.aid, cardData.acquirerAid, cardData, status, locales?.size ?: 0, (request.options() as TransactionRequestOptions).cardHolderLocale)
            }

            override fun onFinal(manager: Manager<*>, requestCode: Long?, request: Request?, produced: Any?) {
                // `delta` stays null if no complete update was ever seen. Otherwise it is the
                // milliseconds since the last one, for example 1200 when `onFinal` runs 1.2 s
                // later.
                val delta = completedAt?.let { completed -> System.currentTimeMillis() - completed }
                // A timeout of 1500 is printed as "1500ms" and null as "not specified". A null
                // from `RequestUtil.sinceLastUpdate` prints as "?".
                logger("Back in POS app ~%sms (%s) after request is complete, switch back timeout was %s: %s -> %s", RequestUtil.sinceLastUpdate(request) ?: "?", delta, timeout?.run { "${this}ms" } ?: "not specified", requestCode, request)
            }

        }

        // A single instance serves as both the descriptor and the handler, so `completedAt` covers
        // one request only.
        val paymentDescriptor = PaymentWithSwitchBackTimeout(amount)

        return client.transactionManager.requestFor(paymentDescriptor, requestCode) { request ->
            logger("Got request id for payment: (%s, %s) -> %s: %s", request.id, request.requestCode ?: "no code", paymentDescriptor, request.capabilities)

            // The timeout is set on the options before `process()` is called, and null clears it
            // just as in the early-result sample.
            request.options.switchBackTimeout = timeout
            if (timeout != null) {
                logger("Initiating switch back after at most ~%dms when request is complete in Renbeza: %s -> %s", timeout, requestCode, request)
            }

            request.process()
        }
    }


    /**
     * This sample shows how to initiate a payment transaction with a tipping configuration.
     */
    @JvmStatic
    fun paymentTransactionWithTippingSample(client: Client, amount: Amount, tippingOn: Boolean? = true, variant: TippingVariant? = null, percentages: List<Double>? = null, highTip: Double = 100.0, employeeReference: String? = null, compatibility: ClientCompatibility? = null, requestCode: Long? = 990L): Boolean {
        val logger = client.log

        // Null turns tipping off in no way: the tipping configuration stays null. False uses
        // `tippingOff()`. True tries the POS-app options for the given variant and falls back to
        // the Renbeza-app options if that call returns null, or uses the Renbeza-app options
        // directly when no variant is given.
        val tipping = when (tippingOn) {
            null -> null
            false -> DomainUtil.tippingOff()
            else -> variant?.let { DomainUtil.posAppTippingOptionsOf(variant, highTip, percentages, employeeReference) ?: DomainUtil.renbezaAppTippingOptionsOf(employeeReference) } ?: DomainUtil.renbezaAppTippingOptionsOf(employeeReference)
        }

        // A null tipping gives "ignoring", a `TippingOff` gives "without", and any other tipping
        // gives "with". For example, `tippingOn = false` gives "without".
        val text = tipping?.run { "with".takeIf { this !is TippingOff } ?: "without" } ?: "ignoring"

        // The descriptor receives the possibly null tipping configuration together with its label.
        val paymentDescriptor = ProcessTransactionSamplesPaymentTransactionWithTippingSamplePaymentClosure(amount, tipping, logger, text)

        return client.transactionManager.requestFor(paymentDescriptor, requestCode) { request ->
            logger("Got request id for payment %s tipping: (%s, %s) -> %s: %s", text, request.id, requestCode ?: "no code", paymentDescriptor, request.capabilities)

            val options = request.options as TransactionRequestOptions
            options.compatibility = compatibility
            options.setCardHolderLocale(Country.UnitedKingdom, true)

            // Overrides the title and text shown in the Renbeza app for this transaction
            TransactionUtil.set(options, 120, options.cardHolderLocale, CapabilitiesUtil.textOf("Add tip?", "Your total is @{amount}. Adding a tip is a great way to show appreciation for excellent service."))

            request.process()
        }
    }


    /**
     * This sample shows how to initiate a loyalty transaction.
     */
    @JvmStatic
    fun loyaltyTransactionSample(client: Client, amount: Amount, scheme: Scheme? = null, compatibility: ClientCompatibility? = null, requestCode: Long? = null): Boolean {
        val logger = client.log

        // A loyalty descriptor is built from the amount, the scheme and the logger, and the scheme
        // may be null.
        val loyaltyDescriptor = ProcessTransactionSamplesLoyaltyTransactionSampleLoyaltyPaymentClosure(amount, scheme, logger)

        return client.transactionManager.requestFor(loyaltyDescriptor, requestCode) { request ->
            logger("Got request id for loyalty payment: (%s, %s) -> %s", request.id, requestCode ?: "no code", loyaltyDescriptor)

            val options = request.options() as TransactionRequestOptions
            // Three different locales are set on purpose: the card holder locale to the United
            // States, the app locale to Denmark and the POS locale to Germany.
            options.cardHolderLocale = Country.UnitedStatesOfAmerica.locale()
            options.appLocale = Country.Denmark.locale()
            options.posLocale = Country.Germany.locale()
            // Compatibility is applied last, and null is assigned as it is.
            options.compatibility = compatibility

            request.process()
        }
    }


    /**
     * This sample shows how to initiate a loyalty transaction where one or
     * more application ids are provided together with card selection.
     */
    @JvmStatic
    fun loyaltyTransactionWithApplicationIdsAndCardSelectionSample(client: Client, amount: Amount, scheme: Scheme? = null, cardSelection: Boolean? = true, applicationIds: Collection<Aid>? = null, compatibility: ClientCompatibility? = null, requestCode: Long? = 1004L): Boolean {
        val logger = client.log

        val loyaltyDescriptor = ProcessTransactionSamplesLoyaltyTransactionWithApplicationIdsAndCardSelectionSampleLoyaltyPaymentClosure(amount, scheme, logger)

        return client.transactionManager.requestFor(loyaltyDescriptor, requestCode) { request ->
            logger("Got request id for loyalty payment: (%s, %s) -> %s", request.id, request.requestCode ?: "no code", loyaltyDescriptor)

            val options = request.options() as TransactionRequestOptions
            // This is the full list of available ids, kept for the log. With no explicit ids, 10
            // available ids keep 10/3 = 3 shuffled ones and 2 available ids keep 1, because 0 is
            // raised to 1. An empty list makes `subList(0, 1)` throw `IndexOutOfBoundsException`.
            val applications = options.applicationIds
            // Without explicit application ids, use a random third (at least one) of the available ones
            options.applicationIds = if (applicationIds.isNullOrEmpty()) applications.shuffled().subList(0, (applications.size / 3).coerceAtLeast(1)) else applicationIds
            // Card selection is stored as given, so null leaves it unspecified, which the log
            // calls "default".
            options.cardSelection = cardSelection
            // This value is computed only so that it can be logged; it does not change the
            // options.
            val supportedAction = CapabilitiesUtil.supportedAction(request, true)
            options.compatibility = compatibility
            val selected = options.applicationIds
            // Null card selection is logged as "default", true as "upfront" and false as "off".
            logger("Using %d (of %d) application id(s) for card selection mode %s with %s compatibility (%s): %s -> %s", selected.size, applications.size, when (cardSelection) { true -> "upfront"; false -> "off"; else -> "default" }, options.compatibility ?: "default compatibility", supportedAction, selected, applications)

            request.process()
        }
    }


    /**
     * This sample shows how to initiate a loyalty transaction for a specific
     * card scheme with processing updates.
     */
    @JvmStatic
    fun loyaltyTransactionWithProcessingUpdatesSample(client: Client, amount: Amount, scheme: Scheme? = null): Boolean {
        val logger = client.log

        // This sample passes no request code and no compatibility.
        val loyaltyDescriptor = ProcessTransactionSamplesLoyaltyTransactionWithProcessingUpdatesSampleLoyaltyPaymentClosure(amount, scheme, logger)

        return client.transactionManager.requestFor(loyaltyDescriptor) { request ->
            logger("Got request id for loyalty payment: %s -> %s", request.id, loyaltyDescriptor)

            val options = request.options() as TransactionRequestOptions
            // `Locale.US` is set directly here, without the `Country` helper.
            options.cardHolderLocale = Locale.US
            options.appLocale = Country.Denmark.locale()
            // Text id 100 is keyed on the card holder locale that was just set.
            TransactionUtil.set(options, 100, options.cardHolderLocale, CapabilitiesUtil.textOf("Loyalty payment of @{amountFinal}", "@{amount} - @{amountFinal} = @{amountDiscount} (@{amountDiscountPercentage})"))

            request.process()
        }
    }


    /**
     * This sample shows how to initiate a loyalty transaction for a specific
     * card scheme with a local receipt and localised texts.
     */
    @JvmStatic
    fun loyaltyTransactionWithReceiptAndLocalisedTextsSample(client: Client, amount: Amount, scheme: Scheme? = null, posLocale: Locale? = null, cardHolderLocale: Locale? = null, compatibility: ClientCompatibility? = null, requestCode: Long? = null): Boolean {
        val logger = client.log

        // This local class acts as the loyalty descriptor and as its handler. `onCardData` stores
        // `cardLocale`, which `onFailure` and the text choice then use.
        class ProcessTransactionSamplesLoyaltyTransactionWithReceiptAndLocalisedTextsSampleLoyaltyPayment(private val amount: Amount, private val scheme: Scheme?) : LoyaltyTransaction, RequestHandlerOnFinal {

            // Supported locale of the card read, if any
            var cardLocale: Locale? = null

            override fun getAmount() = amount

            override fun getScheme() = scheme

            override fun onAmount(request: Request, @ShortLived loyaltyToken: LoyaltyToken, response: Action.Callback<Amount>) {
                val acquirerAid = loyaltyToken.acquirerAid
                logger("Incoming loyalty token from %s processor: %s -> (%s, %s, %s, %s, %s)", acquirerAid?.let { DomainUtil.getProcessor(it) }, request, loyaltyToken.token, loyaltyToken.scheme, loyaltyToken.partialPan, loyaltyToken.aid, acquirerAid)
                // The amount returned through the callback is `getAmount() / 2`, computed by
                // `Amount`'s division operator.
                response(request, getAmount() / 2)
            }

            override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
                // A null request means no request id was obtained, and a different message is
                // used.
                val format = if (request == null) "Could not get request id for loyalty payment: %s" else "Could not process loyalty payment: $request -> %s"
                // When the failure has a message, it is appended to the format. Otherwise the
                // plain format is used.
                val message = failure.failureMessage?.let { format + " - failure message: " + it } ?: format
                logger(failure.asFailureException(request), message, failure)
                (request?.options() as TransactionRequestOptions?)?.let { options ->
                    listOf(options.posLocale to "pos locale        ",
                            cardLocale to "card locale       ",
                            options.cardHolderLocale to "card holder locale",
                            options.appLocale to "app locale        ").forEach { (locale, group) ->
                        logger("Localised failure message for %s: %s = %s", group, locale, locale?.let { failure.failureMessage(it) })
                    }
                }
            }

            override fun onFinal(manager: Manager<*>, requestCode: Long?, request: Request?, produced: Any?) {
                ((produced as? Transaction) ?: (produced as? Failure)?.get(Transaction::class.java))?.receipt?.let {
                    logger("Receipt with locale: %s -> %s", it.locale, it)
                    logger(it.format())
                }
            }

            override fun onSuccess(request: Request, result: Transaction) {
                logger("Processed loyalty payment with scheme: %s -> %s: %s -> %s", request, result.scheme, result.store, result)
                logger("Loyalty token: %s", result.loyaltyToken ?: "not available")
            }

            override fun onCardData(request: Request, type: TransactionType, cardData: CardData) {
                val options = request.options() as TransactionRequestOptions
                val locales = cardData.cardLocales
                // This is stored on the instance so that a later `onFailure` can also log the
                // card's locale.
                cardLocale = DomainUtil.supportedCardLocale(cardData)
                val status =
                        if (locales == null) "card locales not available"
                        else if (locales.isEmpty()) "no card locales"
                        else if (locales.values.all { it != null }) "all card locales supported, using $cardLocale from ${DomainUtil.supportedCardLocales(cardData)}"
                        else if (locales.values.any { it != null }) "some card locales supported, using $cardLocale from $locales"
                        else "all card locales unsupported: $locales"

                logger("Card data read in Renbeza app: %s -> %s: %s -> %s (%d) -> %s", cardData.aid, cardData.acquirerAid, cardData, status, locales?.size ?: 0, options.cardHolderLocale)

                val acquirerTerminal = cardData.acquirerAid.acquirerTerminal
                val loyaltySupport = acquirerTerminal.loyaltyPolicy.supported
                // The card's own supported locale is preferred, and the card holder locale is used
                // only when that is null.
                val locale = cardLocale ?: options.cardHolderLocale

                // The localised texts are logged only when all three hold: the processor's loyalty
                // support is `FULL`, some locale is known, and the capabilities list text id 100.
                if ((loyaltySupport == ClientCompatibility.FULL) && locale != null && request.capabilities.supportedLocalisedTextIds.contains(100)) {
                    val title = options.appTitles.get(100, locale)
                    val text = options.appTexts.get(100, locale)

                    logger("Localised texts applicable in the Renbeza app for %s (card holder locale is %s): (title = '%s', text = '%s')", locale, options.cardHolderLocale, title, text)
                }

                val compatibility = options.compatibility
                // The branches below only log. Nothing here changes the request.
                if (loyaltySupport == ClientCompatibility.FULL) {
                    logger("Payment processor *does* support loyalty, transaction will continue with %s compatibility: %s", compatibility, acquirerTerminal)
                } else {
                    // A null support value reads "may" and any value other than `FULL` reads
                    // "does". Under `FULL` compatibility the outcome is "may fail" or "will fail";
                    // under any other compatibility it is "will continue". For example, null
                    // support with `FULL` compatibility logs "may … may fail".
                    logger("Payment processor %s *not* support loyalty, transaction %s because %s compatibility is specified: %s", if (loyaltySupport == null) "may" else "does", if (compatibility == ClientCompatibility.FULL) if (loyaltySupport == null) "may fail" else "will fail" else "will continue", compatibility, acquirerTerminal)
                }
            }

        }

        // The descriptor keeps its own state, so it has to be created anew for each request.
        val loyaltyDescriptor = ProcessTransactionSamplesLoyaltyTransactionWithReceiptAndLocalisedTextsSampleLoyaltyPayment(amount, scheme)

        return client.transactionManager.requestFor(loyaltyDescriptor, requestCode) { request ->
            logger("Got request id for loyalty payment: (%s, %s) -> %s", request.id, requestCode ?: "no code", loyaltyDescriptor)

            val options = request.options() as TransactionRequestOptions
            // Both locales are assigned even when they are null, so null leaves the corresponding
            // option unset.
            options.cardHolderLocale = cardHolderLocale
            options.posLocale = posLocale
            // This sets text id 100 with no locale, using the app-name resource for both the title
            // and the text.
            TransactionUtil.set(options, 100, CapabilitiesUtil.textOf(R.string.app_name, R.string.app_name))
            // Text id 100 gets a Greenland-specific version through `TransactionUtil.set`.
            TransactionUtil.set(options, 100, Country.Greenland.locale(), CapabilitiesUtil.textOf("Greenland: Loyalty payment of @{amountFinal}", "Greenland: @{amount} - @{amountFinal} = @{amountDiscount} (@{amountDiscountPercentage})"))
            val greece = Country.Greece
            // The Greece entries are written straight into `appTitles` and `appTexts`, another way
            // of storing the per-locale text for id 100.
            options.appTitles.set(100, greece.locale(), "Greece: Loyalty payment of @{amountFinal}")
            options.appTexts.set(100, greece.locale(), "Greece: @{amount} - @{amountFinal} = @{amountDiscount} (@{amountDiscountPercentage})")
            // A local receipt is requested, which `onFinal` then reads and formats.
            options.receipt = Tier.LOCAL
            options.compatibility = compatibility

            // This logs the settings as they stand just before processing, together with the
            // locales the capabilities report.
            logger("Process time: (pos locale, card holder locale, supported locales, compatibility) = (%s, %s, %s, %s)", options.posLocale, options.cardHolderLocale, request.capabilities.supportedLocales, options.compatibility)

            request.process()
        }
    }


    /**
     * This sample shows how to initiate a loyalty transaction for a specific
     * card scheme with a pos reference number.
     */
    @JvmStatic
    fun loyaltyTransactionWithPosReferenceNumberSample(client: Client, amount: Amount, scheme: Scheme? = null, posReferenceNumber: String?, compatibility: ClientCompatibility? = null, requestCode: Long? = 888L): Boolean {
        val logger = client.log

        // The scheme and the POS reference number both go into the descriptor, and either may be
        // null.
        val loyaltyDescriptor = ProcessTransactionSamplesLoyaltyTransactionWithPosReferenceNumberSampleLoyaltyPaymentClosure(amount, scheme, posReferenceNumber, logger)

        return client.transactionManager.requestFor(loyaltyDescriptor, requestCode) { request ->
            logger("Got request id for loyalty payment with pos reference number: (%s, %s, %s) -> %s: %s", request.id, requestCode ?: "no code", posReferenceNumber, loyaltyDescriptor, request.capabilities)

            // Only compatibility is set here, and null is assigned as it is.
            request.options.compatibility = compatibility
            request.process()
        }
    }


    /**
     * This sample shows how to initiate a loyalty transaction with surcharge.
     */
    @JvmStatic
    fun loyaltyTransactionWithSurchargeSample(client: Client, amount: Amount, surcharge: Boolean? = true, compatibility: ClientCompatibility? = null, requestCode: Long? = 835L): Boolean {
        val logger = client.log

        val text = when (surcharge) { null -> "ignoring"; true -> "with"; false -> "without" }

        // The nullable surcharge flag and its label go into the loyalty descriptor.
        val loyaltyDescriptor = ProcessTransactionSamplesLoyaltyTransactionWithSurchargeSampleLoyaltyPaymentClosure(amount, surcharge, logger, text)

        return client.transactionManager.requestFor(loyaltyDescriptor, requestCode) { request ->
            logger("Got request id for loyalty payment %s surcharge: (%s, %s) -> %s: %s", text, request.id, requestCode ?: "no code", loyaltyDescriptor, request.capabilities)

            val options = request.options() as TransactionRequestOptions
            options.compatibility = compatibility
            options.setCardHolderLocale(Country.UnitedKingdom, true)

            // Overrides the titles and texts shown in the Renbeza app for this transaction
            TransactionUtil.set(options, 100, options.cardHolderLocale, CapabilitiesUtil.textOf("Loyalty payment of @{amountFinal}", "@{cardName}: @{amount} - @{amountFinal} = @{amountDiscount} (@{amountDiscountPercentage})"))
            // Id 110 adds the surcharge texts next to the loyalty texts of id 100, under the same
            // locale.
            TransactionUtil.set(options, 110, options.cardHolderLocale, CapabilitiesUtil.textOf("Surcharge of @{amountSurcharge} applied", "@{amount} + @{amountSurcharge} = @{amountFinal}"))

            request.process()
        }
    }


    /**
     * This sample shows how to initiate a loyalty transaction with a tipping configuration.
     */
    @JvmStatic
    fun loyaltyTransactionWithTippingSample(client: Client, amount: Amount, tippingOn: Boolean? = true, variant: TippingVariant? = null, percentages: List<Double>? = null, highTip: Double = 100.0, employeeReference: String? = null, compatibility: ClientCompatibility? = null, requestCode: Long? = 991L): Boolean {
        val logger = client.log

        // Unlike the payment version, this `when` names `true` explicitly. Together with null and
        // false, that covers every value of `Boolean?`.
        val tipping = when (tippingOn) {
            null -> null
            false -> DomainUtil.tippingOff()
            true -> variant?.let { DomainUtil.posAppTippingOptionsOf(variant, highTip, percentages, employeeReference) ?: DomainUtil.renbezaAppTippingOptionsOf(employeeReference) } ?: DomainUtil.renbezaAppTippingOptionsOf(employeeReference)
        }

        // This uses the same label rule as the payment tipping sample: "ignoring", "without" or
        // "with".
        val text = tipping?.run { "with".takeIf { this !is TippingOff } ?: "without" } ?: "ignoring"

        val loyaltyDescriptor = ProcessTransactionSamplesLoyaltyTransactionWithTippingSampleLoyaltyPaymentClosure(amount, tipping, logger, text)

        return client.transactionManager.requestFor(loyaltyDescriptor, requestCode) { request ->
            logger("Got request id for loyalty payment %s tipping: (%s, %s) -> %s: %s", text, request.id, requestCode ?: "no code", loyaltyDescriptor, request.capabilities)

            val options = request.options() as TransactionRequestOptions
            options.compatibility = compatibility
            options.setCardHolderLocale(Country.UnitedKingdom, true)

            // Overrides the titles and texts shown in the Renbeza app for this transaction
            TransactionUtil.set(options, 100, options.cardHolderLocale, CapabilitiesUtil.textOf("Loyalty payment of @{amountFinal}", "@{cardName}: @{amount} - @{amountFinal} = @{amountDiscount} (@{amountDiscountPercentage})"))
            // Id 120 adds the tipping prompt next to the loyalty texts of id 100.
            TransactionUtil.set(options, 120, options.cardHolderLocale, CapabilitiesUtil.textOf("Add tip?", "Your total is @{amount}. Adding a tip is a great way to show appreciation for excellent service."))

            request.process()
        }
    }


    /**
     * This sample shows how to initiate a loyalty transaction and request a store card.
     */
    @JvmStatic
    fun loyaltyTransactionWithStoreCardSample(client: Client, amount: Amount, storeCard: StoreCard? = StoreCard.YES, compatibility: ClientCompatibility? = null, requestCode: Long? = 881L): Boolean {
        val logger = client.log

        // This maps the store-card choice to the same labels as the payment store-card sample,
        // with "ignoring" for null.
        val text = when (storeCard) { StoreCard.NO -> "without"; StoreCard.YES -> "with lenient"; StoreCard.YES_OR_CANCEL -> "with strict"; else -> "ignoring" }

        val loyaltyDescriptor = ProcessTransactionSamplesLoyaltyTransactionWithStoreCardSampleLoyaltyPaymentClosure(amount, storeCard, logger, text)

        return client.transactionManager.requestFor(loyaltyDescriptor, requestCode) { request ->
            logger("Got request id for loyalty payment %s store card: (%s, %s, %s) -> %s: %s", text, request.id, requestCode ?: "no code", storeCard, loyaltyDescriptor, request.capabilities)

            val options = request.options() as TransactionRequestOptions
            options.compatibility = compatibility
            // The locale is set directly, and ids 100 and 200 are both keyed on it.
            options.cardHolderLocale = Locale.US

            // Overrides the titles and texts shown in the Renbeza app for this transaction
            TransactionUtil.set(options, 100, options.cardHolderLocale, CapabilitiesUtil.textOf("Loyalty payment of @{amountFinal}", "@{cardName}: @{amount} - @{amountFinal} = @{amountDiscount} (@{amountDiscountPercentage})"))
            // Id 200 carries the store-card confirmation, alongside the loyalty texts of id 100.
            TransactionUtil.set(options, 200, options.cardHolderLocale, CapabilitiesUtil.textOf("Store @{cardName}?", "Please confirm storing your @{cardName}"))

            request.process()
        }
    }


    /**
     * This sample shows how to initiate a cancellation transaction.
     */
    @JvmStatic
    fun cancelTransactionSample(client: Client, requestId: String? = null, locale: Locale? = null, requestCode: Long? = null): Boolean {
        val logger = client.log

        // A null request id is passed into the descriptor without a check.
        val cancelDescriptor = ProcessTransactionSamplesCancelTransactionSampleCancellationClosure(requestId, logger)

        return client.transactionManager.requestFor(cancelDescriptor, requestCode) { request ->
            logger("Got request id for cancellation transaction: (%s, %s) -> %s", request.id, requestCode ?: "no code", cancelDescriptor)

            // The card holder locale is changed only when one is given, so a null locale leaves
            // the existing option as it is.
            if (locale != null) {
                (request.options() as TransactionRequestOptions).cardHolderLocale = locale
            }

            request.process()
        }
    }


    /**
     * This sample shows how to initiate a cancellation on a known [transaction]
     * if it is still cancellable.
     */
    @JvmStatic
    fun cancelTransactionIfCancellableSample(client: Client, transaction: Transaction, latest: Boolean = false, unsafe: Boolean = true): Boolean {
        val logger = client.log
        val transactionManager = client.transactionManager

        val processor = transaction.processor

        // The capabilities may be null. The safe-call chain then yields a null policy, which is
        // logged as "no cancellation policy".
        val capabilities = client.clientManager.capabilities
        // Cancellation policy of the terminal for the processor of the transaction
        val cancellationPolicy = capabilities?.terminal?.acquirerTerminal(transaction.processor)?.cancellationPolicy

        // A null result means the transaction cannot be cancelled. The function then returns false
        // and `requestFor` is never called.
        val transactionCancellation = transactionManager.cancellable(transaction, latest, unsafe = unsafe)
        if (transactionCancellation == null) {
            logger("Transaction not cancellable: %s = %s -> %s", processor, cancellationPolicy ?: "no cancellation policy", transaction)
            return false
        }

        // The remaining time is in minutes, counted from `transaction.date`. It is null without a
        // policy and is then logged as "?".
        val remainingTime = cancellationPolicy?.remainingTime(transaction.date, TimeUnit.MINUTES)
        logger("Transaction is still cancellable for %sm: %s = %s -> %s", remainingTime ?: "?", processor, cancellationPolicy ?: "no cancellation policy", transaction)

        // The descriptor is built from the cancellation object returned by `cancellable` and not
        // from the raw transaction.
        val cancelDescriptor = ProcessTransactionSamplesCancelTransactionIfCancellableSampleCancellationClosure(transactionCancellation, logger, transaction)

        // No request code is passed for this cancellation.
        return client.transactionManager.requestFor(cancelDescriptor) { request ->
            logger("Got request id for cancellation transaction: %s -> %s: %s", request.id, transaction, cancelDescriptor)
            request.process()
        }
    }


    /**
     * This sample shows how to initiate a cancellation of a processed request.
     */
    @JvmStatic
    fun cancelTransactionProcessedSample(client: Client, requestId: String? = null): Boolean {
        val logger = client.log
        val transactionManager = client.transactionManager

        // With a request id, that specific processed entry is looked up. Otherwise the first entry
        // of `processed()` is used, or null when that is empty.
        val processed = if (requestId != null) transactionManager.processed(requestId) else transactionManager.processed().firstOrNull()
        // Only the third branch issues a request. A missing entry and an entry that cannot be
        // cancelled both fall through to return false.
        if (processed == null) {
            logger("Cannot find processed object: %s", requestId)
        } else if (!processed.cancellable) {
            logger("Processed object not cancellable: %s", processed)
        } else {
            logger("Processed transaction to cancel: %s", processed)
            // The processed entry itself goes into the descriptor.
            val cancelDescriptor = ProcessTransactionSamplesCancelTransactionProcessedSampleCancellationClosure(processed, logger)
            return client.transactionManager.requestFor(cancelDescriptor) { request ->
                logger("Got request id for cancellation transaction: %s -> %s: %s", request.id, processed, cancelDescriptor)

                request.process()
            }
        }
        // This is reached only when nothing was found or the entry was not cancellable.
        return false
    }


    /**
     * This sample shows how to process a pending transaction.
     */
    @JvmStatic
    fun processPendingTransactionSample(client: Client, requestId: String? = null, receipt: Tier? = null, requestCode: Long? = null): Boolean {
        val logger = client.log

        // The request id is nullable and goes into the descriptor as it is.
        val pendingDescriptor = ProcessTransactionSamplesProcessPendingTransactionSamplePendingTransactionClosure(requestId, logger)

        return client.transactionManager.requestFor(pendingDescriptor, requestCode) { request ->
            logger("Got request id to process pending transaction: (%s, %s) -> %s", request.id, requestCode ?: "no code", pendingDescriptor)

            val options = request.options() as TransactionRequestOptions
            // The receipt tier is assigned even when it is null.
            options.receipt = receipt
            // The switch-back timeout is fixed at 1000, in the unit the other samples log as
            // milliseconds, no matter what the caller passes.
            options.switchBackTimeout = 1000L

            request.process()
        }
    }


    /**
     * This sample shows how to initiate a refund transaction where the amount
     * is entered in the Renbeza app.
     */
    @JvmStatic
    fun refundTransactionLateAmountSample(client: Client, scheme: Scheme? = null): Boolean {
        val logger = client.log

        // As in the late-amount payment sample, no amount is given here, only the scheme and the
        // logger.
        val refundDescriptor = ProcessTransactionSamplesRefundTransactionLateAmountSampleRefundClosure(scheme, logger)

        // No request code is passed, so `requestFor` gets only the descriptor and the lambda.
        return client.transactionManager.requestFor(refundDescriptor) { request ->
            logger("Got request id for refund: %s -> %s", request.id, refundDescriptor)

            request.process()
        }
    }


}

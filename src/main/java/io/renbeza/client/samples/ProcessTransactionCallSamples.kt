/*
 * Holds runnable samples that start cancellation, payment, refund, loyalty and pending
 * transactions through a client's transaction manager and log every outcome. Most samples call a
 * Caller.call with a (transaction, failure) callback, log whether a Request came back, and return
 * it. The surcharge, tipping, store-card, receipt and application-id samples pass process = false,
 * change the request's TransactionRequestOptions, then call request.process() themselves. Three of
 * them also share the request with their result callback through an AtomicReference that is filled
 * only after call returns. Private helpers turn each callback's transaction and failure into log
 * lines, checking the failure before reading the transaction.
 */
package io.renbeza.client.samples

import io.renbeza.client.Action
import io.renbeza.client.CallerCallback
import io.renbeza.client.Client
import io.renbeza.client.ClientCompatibility
import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.RequestHandler
import io.renbeza.client.RequestHandlerOnRequest
import io.renbeza.client.RequestOptions
import io.renbeza.client.Tier
import io.renbeza.client.callPromise
import io.renbeza.client.defaultCurrency
import io.renbeza.client.rootCause
import io.renbeza.client.sinceLastUpdate
import io.renbeza.client.textOf
import io.renbeza.client.domain.Aid
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.Country
import io.renbeza.client.domain.LoyaltyToken
import io.renbeza.client.domain.Scheme
import io.renbeza.client.domain.TippingOff
import io.renbeza.client.domain.TippingVariant
import io.renbeza.client.domain.Transaction
import io.renbeza.client.domain.TransactionTypes
import io.renbeza.client.domain.amountAdded
import io.renbeza.client.domain.amountOf
import io.renbeza.client.domain.amountSubtotal
import io.renbeza.client.domain.amountSurcharge
import io.renbeza.client.domain.amountTip
import io.renbeza.client.domain.amountWithoutSurcharge
import io.renbeza.client.domain.amountWithoutTip
import io.renbeza.client.domain.component1
import io.renbeza.client.domain.component2
import io.renbeza.client.domain.posAppTippingOptionsOf
import io.renbeza.client.domain.renbezaAppTippingOptionsOf
import io.renbeza.client.domain.tippingOff
import io.renbeza.client.meta.ShortLived
import io.renbeza.client.transaction.CancelTransaction
import io.renbeza.client.transaction.LoyaltyTransaction
import io.renbeza.client.transaction.LoyaltyTransactionOnAmount
import io.renbeza.client.transaction.PaymentTransaction
import io.renbeza.client.transaction.ProcessPendingTransaction
import io.renbeza.client.transaction.RefundTransaction
import io.renbeza.client.transaction.StoreCard
import io.renbeza.client.transaction.TransactionAction
import io.renbeza.client.transaction.TransactionManager
import io.renbeza.client.transaction.TransactionRequestOptions
import io.renbeza.client.transaction.set

import java.util.Locale
import java.util.concurrent.CompletionStage
import java.util.concurrent.atomic.AtomicReference

object ProcessTransactionCallSamples {

    /**
     * Starts a cancellation with an optional requestId and locale, both null by default, and
     * routes its outcome to logCancellationResult; returns whatever call returned.
     */
    @JvmStatic
    fun cancelTransactionSample(
        client: Client,
        requestId: String? = null,
        locale: Locale? = null
    ): Request? {
        val log = client.log

        val request = CancelTransaction.Caller.call(
             client.transactionManager,
             requestId,
             locale
         ) { transaction, failure ->
             logCancellationResult(log, transaction, failure)
         }

        // A null return means no request id was obtained; it is logged and handed back to the
        // caller unchanged.
        if (request == null) {
            log("Could not get request id for cancellation")
        } else {
            log("Got request id for cancellation: %s -> %s", request.id, request.action)
        }

        return request
    }

    /**
     * Passes one anonymous object that is both the LoyaltyTransaction and its own RequestHandler,
     * so every lifecycle hook below is an override on that object. 1001L is the last argument of
     * call, and call's Boolean is returned as is.
     */
    @JvmStatic
    fun transactionManagerCallLoyaltyTransactionSample(client: Client): Boolean {
        val log = client.log

        return TransactionManager.Caller.call(
            client.transactionManager,
            object : LoyaltyTransaction, RequestHandler {
                // 300 in the currency picked by defaultCurrency from the client's capabilities
                // with "DKK" passed alongside; onAmount below derives its reply from this field.
                override val amount: Amount = amountOf(
                    300L,
                    defaultCurrency(client.clientManager.capabilities, "DKK")
                )

                // Set to true on the same object that overrides onProcessing, where each update is
                // logged.
                override val processingUpdates: Boolean = true

                // Logs the @ShortLived token and replies through response with this object's
                // amount divided by 2 using Amount's / operator, e.g. 300 gives 150.
                override fun onAmount(
                    request: Request,
                    @ShortLived loyaltyToken: LoyaltyToken,
                    response: Action.Callback<Amount>
                ) {
                    log("Incoming loyalty token: %s -> %s", request, loyaltyToken)
                    response(request, amount / 2)
                }

                // Builds the exception with the request, which may be null. The null case keeps %s
                // for the failure. Otherwise the request is inlined by a string template, and the
                // single %s still takes the failure.
                override fun onFailure(
                    manager: Manager<*>,
                    request: Request?,
                    failure: Failure
                ) {
                    log(
                        failure.asFailureException(request),
                        if (request == null)
                            "Could not get request id for loyalty payment: %s"
                        else
                            "Could not process loyalty payment: $request -> %s",
                        failure
                    )
                }

                // request may be null, in which case the state logged is null as well; requestCode
                // is logged as given.
                override fun onFinal(
                    manager: Manager<*>,
                    requestCode: Long?,
                    request: Request?,
                    produced: Any?
                ) {
                    log(
                        "Loyalty payment final: %s -> %s",
                        requestCode,
                        request?.state
                    )
                }

                // Argument order follows the format: the update text fills the first %s,
                // sinceLastUpdate() fills %d, and the request fills the last %s.
                override fun onProcessing(
                    request: Request,
                    update: String
                ) {
                    log(
                        "Request %s ~%d ms ago in Renbeza: %s",
                        update,
                        request.sinceLastUpdate(),
                        request
                    )
                }

                override fun onRequest(request: Request) {
                    log("Request obtained: %s", request)
                }

                // Sets a LOCAL receipt tier and a US card-holder locale; the cast throws
                // ClassCastException if options is another type.
                override fun onRequestOptions(
                    request: Request,
                    options: RequestOptions
                ) {
                    (options as TransactionRequestOptions).apply {
                        receipt = Tier.LOCAL
                        setCardHolderLocale(Locale.US)
                    }
                }

                override fun onSuccess(
                    request: Request,
                    result: Transaction
                ) {
                    log(
                        "Processed loyalty payment with scheme: %s -> %s: %s -> %s",
                        request,
                        result.scheme,
                        result.store,
                        result
                    )
                }

            }, 1001L)
    }

    /**
     * Passes null as the amount, so the payment starts without one; on success,
     * logPaymentAmountResult reports the amount the transaction ended with.
     */
    @JvmStatic
    fun paymentTransactionLateAmountSample(client: Client, scheme: Scheme? = null): Request? {
        val log = client.log

        val request = PaymentTransaction.Caller.call(
            client.transactionManager,
            null, // amount
            scheme
        ) { transaction, failure ->
            logPaymentAmountResult(log, transaction, failure)
        }

        if (request == null) {
            log("Could not get request id for payment")
        } else {
            log("Got request id for payment: %s -> %s", request.id, request.action)
        }

        return request
    }

    /**
     * The two bounds require action to be both a TransactionAction and a RequestHandler, so one
     * object carries the transaction and receives its callbacks, as in the loyalty sample above.
     */
    @JvmStatic
    fun <A> transactionManagerCallSample(client: Client, action: A): Boolean
        where A : TransactionAction<*>, A : RequestHandler
    {
        return TransactionManager.Caller.call(client.transactionManager, action)
    }

    /**
     * Refund counterpart of the late-amount payment sample; the amount is null and the result goes
     * to logRefundAmountResult.
     */
    @JvmStatic
    fun refundTransactionLateAmountSample(client: Client, scheme: Scheme? = null): Request? {
        val log = client.log

        val request = RefundTransaction.Caller.call(
            client.transactionManager,
            null, // amount
            scheme
        ) { transaction, failure ->
            logRefundAmountResult(log, transaction, failure)
        }

        if (request == null) {
            log("Could not get request id for refund")
        } else {
            log("Got request id for refund: %s -> %s", request.id, request.action)
        }

        return request
    }

    /**
     * surcharge has three states: true (the default), false, or null. process = false lets the
     * options be changed on the returned request before processing starts.
     */
    @JvmStatic
    fun paymentTransactionWithSurchargeSample(
        client: Client,
        amount: Amount,
        surcharge: Boolean? = true,
        compatibility: ClientCompatibility? = null
    ): Request? {
        val log = client.log
        // Log label only: null gives "ignoring", true gives "with", false gives "without".
        val behaviour = if (surcharge == null) "ignoring" else if (surcharge) "with" else "without"
        // Lets the result callback reach the request. It stays empty until the request is stored
        // below, so a callback that runs earlier sees null and reports "default" compatibility.
        val reference = AtomicReference<Request?>()

        val request = PaymentTransaction.Caller.call(
            client.transactionManager,
            amount,
            surcharge = surcharge,
            process = false
        ) { transaction, failure ->
            logSurchargeResult(reference, log, behaviour, transaction, failure)
        }

        if (request == null) {
            log("Could not get request id for payment")
        } else {
            // Stored before request.process() so that callbacks caused by processing can read it.
            reference.set(request)
            log("Got request id for payment %s surcharge: %s -> %s: %s", behaviour, request.id, request, request.capabilities)

            // Throws ClassCastException if the request's options are not
            // TransactionRequestOptions.
            val options = request.options as TransactionRequestOptions

            // Applies the caller's compatibility, which may be null and is then reported as
            // "default". Registers two English texts under key 110, with their @{...} placeholders
            // left as written.
            options.apply {
                this.compatibility = compatibility
                set(110, Locale.ENGLISH, textOf(
                    "Surcharge of @{amountSurcharge} applied",
                    "@{amount} + @{amountSurcharge} = @{amountFinal}"
                ))
            }

            // Processing starts only here, after the options are final, because call was made with
            // process = false.
            request.process()
        }

        return request
    }

    /**
     * highTip, which defaults to 100.0, and percentages reach posAppTippingOptionsOf only when a
     * variant is given. employeeReference is passed on every non-null tipping path except
     * tippingOff().
     */
    @JvmStatic
    @SuppressWarnings("kotlin:S107")
    fun paymentTransactionWithTippingSample(
        client: Client,
        amount: Amount,
        tippingOn: Boolean? = true,
        variant: TippingVariant? = null,
        percentages: List<Double>? = null,
        highTip: Double = 100.0,
        employeeReference: String? = null,
        compatibility: ClientCompatibility? = null
    ): Request? {
        val log = client.log

        // A null tippingOn leaves tipping unset, and false turns it off explicitly. With a
        // variant, POS app tipping options are used, falling back to Renbeza app options when
        // posAppTippingOptionsOf returns null. With no variant, Renbeza app options are used
        // directly.
        val tipping = if (tippingOn == null) {
            null
        } else if (tippingOn == false) {
            tippingOff()
        } else if (variant != null) {
            posAppTippingOptionsOf(variant, highTip, percentages, employeeReference)
                    ?: renbezaAppTippingOptionsOf(employeeReference)
        } else {
            renbezaAppTippingOptionsOf(employeeReference)
        }

        // Derived from the resolved tipping rather than from tippingOn. A variant whose POS
        // options are null still yields "with", via the Renbeza fallback.
        val behaviour = if (tipping == null) "ignoring" else if (tipping is TippingOff) "without" else "with"
        // Same pattern as the surcharge sample: filled once call returns and read by
        // logTippingResult.
        val reference = AtomicReference<Request?>()

        val request = PaymentTransaction.Caller.call(
            client.transactionManager,
            amount,
            tipping = tipping,
            process = false
        ) { transaction, failure ->
            logTippingResult(reference, log, behaviour, transaction, failure)
        }

        if (request == null) {
            log("Could not get request id for payment")
        } else {
            // Stored before processing so that logTippingResult can show the request and its
            // compatibility.
            reference.set(request)
            log("Got request id for payment %s tipping: %s -> %s: %s", behaviour, request.id, request, request.capabilities)

            val options = request.options as TransactionRequestOptions

            // Applies compatibility and registers English texts under key 120 before processing
            // begins.
            options.apply {
                this.compatibility = compatibility
                set(120, Locale.ENGLISH, textOf(
                    "Add tip?",
                    "Your total is @{amount}. Adding a tip is a great way to show appreciation for excellent service."
                ))
            }

            // Starts processing after the options change, as the call used process = false.
            request.process()
        }

        return request
    }

    /**
     * When applicationIds is null or empty, a random half of the request's current ids is used
     * instead. Card selection is then switched on before processing.
     */
    @JvmStatic
    fun loyaltyTransactionWithApplicationIdsAndCardSelectionSample(
        client: Client,
        amount: Amount,
        scheme: Scheme? = null,
        applicationIds: Collection<Aid>? = null
    ): Request? {
        val log = client.log

        // Every incoming token is answered with the full amount given to this sample; see
        // handleLoyaltyTokenForApplicationId.
        val onAmount = LoyaltyTransactionOnAmount { request, loyaltyToken, response ->
            handleLoyaltyTokenForApplicationId(log, amount, request, loyaltyToken, response)
        }

        val request = LoyaltyTransaction.Caller.call(
            client.transactionManager,
            amount,
            scheme,
            process = false,
            onAmount = onAmount
        ) { transaction, failure ->
            logLoyaltyApplicationResult(log, transaction, failure)
        }

        if (request == null) {
            log("Could not get request id for loyalty payment")
        } else {
            log("Got request id for loyalty payment: %s -> %s", request.id, request.action)

            val options = request.options() as TransactionRequestOptions
            val originalIds = options.applicationIds
            // Example: 6 original ids are shuffled and the first 3 kept; 5 keep 2 because of
            // integer division; 1 keeps none. shuffled() returns a new list, so originalIds keeps
            // its order for the log below.
            options.applicationIds = if (applicationIds.isNullOrEmpty()) originalIds.shuffled().subList(0, originalIds.size / 2) else applicationIds
            // Turned on after the ids are chosen, and before process() below.
            options.setCardSelection(true)
            log("Using application ids for card selection mode upfront: %s -> %s", options.applicationIds, originalIds)

            request.process()
        }

        return request
    }

    /**
     * onAmount replies with half the amount read back from the request's action; see
     * handleLoyaltyToken. No process argument is passed here.
     */
    @JvmStatic
    fun loyaltyTransactionSample(client: Client, amount: Amount, scheme: Scheme? = null): Request? {
        val log = client.log

        val onAmount = LoyaltyTransactionOnAmount { request, loyaltyToken, response ->
            handleLoyaltyToken(log, request, loyaltyToken, response)
        }

        val request = LoyaltyTransaction.Caller.call(
            client.transactionManager,
            amount,
            scheme,
            onAmount = onAmount
        ) { transaction, failure ->
            logLoyaltyPaymentResult(log, transaction, failure)
        }

        if (request == null) {
            log("Could not get request id for loyalty payment")
        } else {
            log("Got request id for loyalty payment: %s -> %s", request.id, request.action)
        }

        return request
    }

    /**
     * storeCard defaults to YES; null is accepted and lands in the else branch of the label below.
     */
    @JvmStatic
    fun paymentTransactionWithStoreCardSample(
        client: Client,
        amount: Amount,
        storeCard: StoreCard? = StoreCard.YES,
        compatibility: ClientCompatibility? = null
    ): Request? {
        val log = client.log
        // Log label only: NO gives "without", YES gives "with lenient", YES_OR_CANCEL gives "with
        // strict", and null or any other value gives "ignoring".
        val behaviour = when (storeCard) {
            StoreCard.NO -> "without"
            StoreCard.YES -> "with lenient"
            StoreCard.YES_OR_CANCEL -> "with strict"
            else -> "ignoring"
        }
        // Shared with logStoreCardResult; empty until the request is stored after call returns.
        val reference = AtomicReference<Request?>()

        val request = PaymentTransaction.Caller.call(
            client.transactionManager,
            amount,
            storeCard = storeCard,
            process = false
        ) { transaction, failure ->
            logStoreCardResult(reference, log, behaviour, transaction, failure)
        }

        if (request == null) {
            log("Could not get request id for payment")
        } else {
            // Stored before processing starts so that logStoreCardResult can read the request's
            // compatibility.
            reference.set(request)
            log("Got request id for payment %s store card: (%s, %s) -> %s: %s", behaviour, request.id, storeCard, request, request.capabilities)

            val options = request.options as TransactionRequestOptions

            // Applies compatibility and registers English texts under key 200, whose @{cardName}
            // placeholder is left as written.
            options.apply {
                this.compatibility = compatibility

                set(200, Locale.ENGLISH, textOf(
                    "Store @{cardName}?",
                    "Please confirm storing your @{cardName}"
                ))
            }

            // Processing begins after the options are set, because of process = false above.
            request.process()
        }

        return request
    }

    /**
     * Requests a LOCAL receipt tier and a card-holder locale from Country with two boolean flags
     * before processing. logReceiptResult prints the receipt when the transaction carries one.
     */
    @JvmStatic
    fun paymentTransactionWithReceiptSample(client: Client, amount: Amount, scheme: Scheme? = null): Request? {
        val log = client.log

        val request = PaymentTransaction.Caller.call(
            client.transactionManager,
            amount,
            scheme,
            process = false
        ) { transaction, failure ->
            logReceiptResult(log, transaction, failure)
        }

        if (request == null) {
            log("Could not get request id for payment")
        } else {
            log("Got request id for payment: %s -> %s", request.id, request.action)

            val options = request.options() as TransactionRequestOptions
            options.receipt = Tier.LOCAL
            options.setCardHolderLocale(Country.UnitedStatesOfAmerica, false, true)

            request.process()
        }

        return request
    }

    /**
     * requestId and receipt are both optional. requestId is also handed to the logger so the
     * no-pending message can name it, or show "first" when it is null.
     */
    @JvmStatic
    fun processPendingTransactionSample(client: Client, requestId: String? = null, receipt: Tier? = null): Boolean {
        val log = client.log

        return ProcessPendingTransaction.Caller.call(
            client.transactionManager,
            requestId,
            receipt
        ) { transaction, failure ->
            logPendingTransactionResult(log, requestId, transaction, failure)
        }
    }

    /**
     * Returns a CompletionStage instead of a Request. Success and failure are both logged inside
     * the stage, and a failure turns into a null result.
     */
    @JvmStatic
    fun paymentTransactionCallPromiseSample(
        client: Client,
        amount: Amount,
        scheme: Scheme? = null
    ): CompletionStage<Transaction> {
        val log = client.log

        // Adapts callPaymentTransaction to the single-callback function that callPromise takes.
        val callPayment = { callback: CallerCallback<Transaction> ->
            callPaymentTransaction(client, amount, scheme, callback)
        }

        // thenApply logs and passes the same transaction through. exceptionally logs and returns
        // null, so after a failure the returned stage completes normally with null.
        return callPromise(callPayment)
            .thenApply { transaction ->
                if (scheme == null) {
                    if (transaction.scheme != null) {
                        log("Processed payment with default scheme: %s -> %s: %s", transaction.store, transaction.scheme, transaction)
                    } else {
                        log("Processed payment with no scheme (no default): %s -> %s", transaction.store, transaction)
                    }
                } else if (scheme == Scheme.NO_SCHEME) {
                    if (transaction.scheme != null) {
                        log("Processed payment with default scheme (ignored no scheme): %s -> %s: %s", transaction.store, transaction.scheme, transaction)
                    } else {
                        log("Processed payment with no scheme: %s -> %s", transaction.store, transaction)
                    }
                } else {
                    log("Processed payment with specified scheme: %s -> %s: %s", transaction.store, transaction.scheme, transaction)
                }

                transaction
            }
            .exceptionally { failure ->
                logPaymentException(log, failure)
            }
    }

    /**
     * Like the other samples, but also logs the request's capabilities; the outcome goes to
     * logPaymentOutcome.
     */
    @JvmStatic
    fun paymentTransactionSample(
        client: Client,
        amount: Amount,
        scheme: Scheme? = null
    ): Request? {
        val log = client.log

        val request: Request? = PaymentTransaction.Caller.call(
            client.transactionManager,
            amount,
            scheme
        ) { transaction, failure ->
            logPaymentOutcome(log, scheme, transaction, failure)
        }

        if (request == null) {
            log("Could not get request id for payment")
        } else {
            log("Got request id for payment: %s -> %s: %s", request.id, request.action, request.capabilities)
        }

        return request
    }

    /**
     * Ignores call's return value and passes process = null; everything is reported by
     * logPaymentResult.
     */
    @JvmStatic
    fun paymentTransactionNonBlockingSample(client: Client, amount: Amount, scheme: Scheme? = null) {
        val log = client.log

        PaymentTransaction.Caller.call(
            client.transactionManager,
            amount,
            scheme,
            process = null
        ) { transaction, failure ->
            logPaymentResult(log, scheme, transaction, failure)
        }
    }

    /**
     * The callback also implements RequestHandlerOnRequest, so onRequest records the request, and
     * invoke can tell a missing request apart from a processing failure.
     */
    @JvmStatic
    fun paymentTransactionNonBlockingOnRequestSample(client: Client, amount: Amount, scheme: Scheme? = null) {
        val log = client.log
        // Captured and mutated by the anonymous object below; it stays null unless onRequest runs
        // before invoke.
        var request: Request? = null

        val callback = object : CallerCallback<Transaction>, RequestHandlerOnRequest {
            override fun invoke(transaction: Transaction?, failure: Failure?) {
                // With no request recorded, any outcome is logged as a request-id failure. The
                // throwable is null when failure is null.
                if (request == null) {
                    log(failure?.asFailureException(), "Could not get request id for payment")
                } else if (failure != null) {
                    log(
                        failure.asFailureException(),
                        "Could not process payment: %s -> %d: %s -> %s",
                        request,
                        failure.code,
                        failure.message,
                        transaction ?: "no transaction"
                    )
                } else if (scheme == null) {
                    if (transaction!!.scheme != null) {
                        log("Processed payment with default scheme: %s -> %s: %s", transaction.store, transaction.scheme, transaction)
                    } else {
                        log("Processed payment with no scheme (no default): %s -> %s", transaction.store, transaction)
                    }
                } else if (scheme == Scheme.NO_SCHEME) {
                    if (transaction!!.scheme != null) {
                        log("Processed payment with default scheme (ignored no scheme): %s -> %s: %s", transaction.store, transaction.scheme, transaction)
                    } else {
                        log("Processed payment with no scheme: %s -> %s", transaction.store, transaction)
                    }
                } else {
                    log("Processed payment with specified scheme: %s -> %s: %s", transaction!!.store, transaction.scheme, transaction)
                }
            }

            // Records the request so that later invoke calls take the failure or success branches.
            override fun onRequest(req: Request) {
                request = req
            }
        }

        // The returned request is discarded; it reaches this sample only through onRequest.
        PaymentTransaction.Caller.call(
            client.transactionManager,
            amount,
            scheme,
            process = null,
            callback = callback
        )
    }

    /**
     * Plain refund; the result goes to logRefundResult, which uses null-safe access on success.
     */
    @JvmStatic
    fun refundTransactionSample(
        client: Client,
        amount: Amount,
        scheme: Scheme? = null
    ): Request? {
        val log = client.log

        val request: Request? = RefundTransaction.Caller.call(
            client.transactionManager,
            amount,
            scheme
        ) { transaction, failure ->
            logRefundResult(log, transaction, failure)
        }

        if (request == null) {
            log("Could not get request id for refund")
        } else {
            log("Got request id for refund: %s -> %s", request.id, request.action)
        }

        return request
    }

    // region HELPERS

    private fun callPaymentTransaction(
        client: Client,
        amount: Amount,
        scheme: Scheme?,
        callback: CallerCallback<Transaction>
    ) {
        // The request is not returned, so the outcome reaches the caller only through callback,
        // here the one supplied by callPromise.
        PaymentTransaction.Caller.call(
            client.transactionManager,
            amount,
            scheme,
            process = null,
            callback = callback
        )
    }

    private fun handleLoyaltyToken(
        log: Logger,
        request: Request,
        loyaltyToken: LoyaltyToken,
        response: Action.Callback<Amount>
    ) {
        // Assumes the request's action is a LoyaltyTransaction, as when the request was started by
        // loyaltyTransactionSample; any other action type throws ClassCastException.
        val loyaltyTransaction = request.action() as LoyaltyTransaction
        log(
            "Incoming loyalty token: %s -> (%s, %s, %s, %s, %s)",
            request,
            loyaltyToken.token,
            loyaltyToken.scheme,
            loyaltyToken.partialPan,
            loyaltyToken.aid,
            loyaltyToken.acquirerAid
        )
        // Replies with the original amount divided by 2, e.g. 300 gives 150.
        response(request, loyaltyTransaction.amount / 2)
    }

    /**
     * The token is used only for logging; the reply is always the amount captured by the sample,
     * whatever the token holds.
     */
    private fun handleLoyaltyTokenForApplicationId(
        log: Logger,
        amount: Amount,
        request: Request,
        loyaltyToken: LoyaltyToken,
        callback: Action.Callback<Amount>
    ) {
        val options = request.options() as TransactionRequestOptions
        log("Incoming loyalty token for specific application id: %s -> %s: %s", loyaltyToken.aid, options.applicationIds, request)
        callback(request, amount)
    }

    /**
     * Failure is checked first. Otherwise each branch uses !!, so a null failure must come with a
     * non-null transaction or NullPointerException is thrown.
     */
    private fun logPaymentResult(
        log: Logger,
        scheme: Scheme?,
        transaction: Transaction?,
        failure: Failure?
    ) {
        if (failure != null) {
            log(failure.asFailureException(), "Could not process payment: %s", transaction ?: "no transaction")
        } else if (scheme == null) {
            if (transaction!!.scheme != null) {
                log("Processed payment with default scheme: %s -> %s: %s", transaction.store, transaction.scheme, transaction)
            } else {
                log("Processed payment with no scheme (no default): %s -> %s", transaction.store, transaction)
            }
        } else if (scheme == Scheme.NO_SCHEME) {
            if (transaction!!.scheme != null) {
                log("Processed payment with default scheme (ignored no scheme): %s -> %s: %s", transaction.store, transaction.scheme, transaction)
            } else {
                log("Processed payment with no scheme: %s -> %s", transaction.store, transaction)
            }
        } else {
            log("Processed payment with specified scheme: %s -> %s: %s", transaction!!.store, transaction.scheme, transaction)
        }
    }

    /**
     * The success path uses ?., so a null transaction logs nulls instead of throwing.
     */
    private fun logCancellationResult(
        log: Logger,
        transaction: Transaction?,
        failure: Failure?
    ) {
        if (failure != null) {
            log(
                failure.asFailureException(),
                "Could not process cancellation: %s",
                transaction ?: "no transaction"
            )
        } else {
            log("Processed cancellation: %s -> %s", transaction?.store, transaction)
        }
    }

    /**
     * On success, transaction must be non-null because of the !!; it logs the store and the final
     * amount.
     */
    private fun logPaymentAmountResult(
        log: Logger,
        transaction: Transaction?,
        failure: Failure?
    ) {
        if (failure != null) {
            log(failure.asFailureException(), "Could not process payment: %s", transaction ?: "no transaction")
        } else {
            log("Processed payment: %s -> %s: %s", transaction!!.store, transaction.amount, transaction)
        }
    }

    /**
     * Logs the transaction first, then the receipt's locale, request id and formatted text, but
     * only when a receipt is present.
     */
    private fun logReceiptResult(
        log: Logger,
        transaction: Transaction?,
        failure: Failure?
    ) {
        if (failure != null) {
            log(failure.asFailureException(), "Could not process payment: %s", transaction ?: "no transaction")
        } else {
            log("Processed payment with localised receipt: %s -> %s", transaction?.store, transaction)
            val receipt = transaction?.receipt
            if (receipt != null) {
                log("Receipt locale: %s -> %s", receipt.locale, receipt.requestId)
                // The formatted receipt is passed as the whole message rather than as a format
                // argument.
                log(receipt.format())
            }
        }
    }

    /**
     * requestId is used only in the message for when nothing was pending.
     */
    private fun logPendingTransactionResult(
        log: Logger,
        requestId: String?,
        transaction: Transaction?,
        failure: Failure?
    ) {
        if (failure != null) {
            log(failure.asFailureException(), "Could not process pending transaction: %s", transaction ?: "no transaction")
        } else {
            // The transaction type chooses the message. A null transaction, or a type other than
            // PURCHASE or REFUND, is logged as no pending transaction.
            when {
                transaction?.type == TransactionTypes.PURCHASE ->
                    log("Pending payment transaction processed: %s -> %s", transaction.requestId, transaction)
                transaction?.type == TransactionTypes.REFUND ->
                    log("Pending refund transaction processed: %s -> %s", transaction.requestId, transaction)
                else ->
                    log("No pending transaction available: %s", requestId ?: "first")
            }
        }
    }

    /**
     * Success requires a non-null transaction because of the !!; it logs the store and the amount.
     */
    private fun logLoyaltyPaymentResult(
        log: Logger,
        transaction: Transaction?,
        failure: Failure?
    ) {
        if (failure != null) {
            log(failure.asFailureException(), "Could not process loyalty payment: %s", transaction ?: "no transaction")
        } else {
            log("Processed loyalty payment: %s -> %s: %s", transaction!!.store, transaction.amount, transaction)
        }
    }

    /**
     * On success, logs the AID the transaction ran with; null-safe if there is no transaction.
     */
    private fun logLoyaltyApplicationResult(
        log: Logger,
        transaction: Transaction?,
        failure: Failure?
    ) {
        if (failure != null) {
            log(failure.asFailureException(), "Could not process loyalty payment: %s", transaction ?: "no transaction")
        } else {
            log("Processed loyalty payment with application id: %s -> %s", transaction?.aid, transaction)
        }
    }

    /**
     * Serves as the exceptionally handler. The transaction is looked up on the throwable's root
     * cause, with the text "no transaction" as fallback. The return is always null, and that
     * becomes the stage's value.
     */
    private fun logPaymentException(log: Logger, failure: Throwable?): Transaction? {
        val transaction = failure?.rootCause()?.get(Transaction::class.java) ?: "no transaction"
        log(failure, "Could not process payment: %s", transaction)
        return null
    }

    /**
     * Same shape as logPaymentAmountResult but with refund wording; !! requires a transaction on
     * success.
     */
    private fun logRefundAmountResult(
        log: Logger,
        transaction: Transaction?,
        failure: Failure?
    ) {
        if (failure != null) {
            log(failure.asFailureException(), "Could not process refund: %s", transaction ?: "no transaction")
        } else {
            log("Processed refund: %s -> %s: %s", transaction!!.store, transaction.amount, transaction)
        }
    }

    /**
     * Null-safe on success, unlike logRefundAmountResult.
     */
    private fun logRefundResult(
        log: Logger,
        transaction: Transaction?,
        failure: Failure?
    ) {
        if (failure != null) {
            log(failure.asFailureException(), "Could not process refund: %s", transaction ?: "no transaction")
        } else {
            log("Processed refund: %s -> %s", transaction?.store, transaction)
        }
    }

    /**
     * Same branching as logPaymentResult; this one is used by paymentTransactionSample.
     */
    private fun logPaymentOutcome(log: Logger, scheme: Scheme?, transaction: Transaction?, failure: Failure?) {
        if (failure != null) {
            log(failure.asFailureException(), "Could not process payment: %s", transaction ?: "no transaction")
        } else if (scheme == null) {
            if (transaction!!.scheme != null) {
                log("Processed payment with default scheme: %s -> %s: %s", transaction.store, transaction.scheme, transaction)
            } else {
                log("Processed payment with no scheme (no default): %s -> %s", transaction.store, transaction)
            }
        } else if (scheme == Scheme.NO_SCHEME) {
            if (transaction!!.scheme != null) {
                log("Processed payment with default scheme (ignored no scheme): %s -> %s: %s", transaction.store, transaction.scheme, transaction)
            } else {
                log("Processed payment with no scheme: %s -> %s", transaction.store, transaction)
            }
        } else {
            log("Processed payment with specified scheme: %s -> %s: %s", transaction!!.store, transaction.scheme, transaction)
        }
    }

    // endregion

    private fun logTippingResult(
        reference: AtomicReference<Request?>,
        log: Logger,
        behaviour: String?,
        transaction: Transaction?,
        failure: Failure?
    ) {
        // Request taken from the shared reference; it is null if the callback ran before the
        // sample stored it.
        val request = reference.get()
        // Typed Any so that either the options' compatibility or the text "default" can be logged.
        val compatibility: Any = request?.options?.compatibility ?: "default"

        if (failure != null) {
            log(
                failure.asFailureException(request),
                "Could not process payment %s tipping and %s compatibility, failure: %s -> %s; %s -> %s",
                behaviour,
                compatibility,
                failure.code,
                failure.message,
                request,
                failure
            )
        } else {
            // Tip figures come from Transaction extensions and are null when transaction is null.
            val amountTip = transaction?.amountTip
            val amountWithoutTip = transaction?.amountWithoutTip

            log(
                "Processed payment %s tipping and %s compatibility: %s -> (%s, %s) = %s",
                behaviour,
                compatibility,
                reference,
                amountTip,
                amountWithoutTip,
                transaction
            )

            // tip is destructured by position: component1 is logged as the tip and component2 as
            // the employee. Nothing is logged when tip is null.
            transaction?.tip?.apply {
                log("- Tip:                %s", component1())
                log("- Employee:           %s", component2())
            }

            // The breakdown lines are written even when transaction is null, showing null for each
            // figure.
            log("- Amount tip:         %s", transaction?.amountTip)
            log("- Amount without tip: %s", transaction?.amountWithoutTip)
            log("- Amount added:       %s", transaction?.amountAdded)
            log("- Amount subtotal:    %s", transaction?.amountSubtotal)
            log("- Amount final:       %s", transaction?.amount)
        }
    }

    private fun logStoreCardResult(
        reference: AtomicReference<Request?>,
        log: Logger,
        behaviour: String?,
        transaction: Transaction?,
        failure: Failure?
    ) {
        // Read the same way as in logTippingResult; null before the sample stores the request.
        val request = reference.get()
        val compatibility: Any = request?.options?.compatibility ?: "default"

        if (failure != null) {
            // Known codes get fixed text, e.g. 1510 gives "store card manually cancelled by
            // end-user"; any other code falls back to failure.message.
            val reason = when (failure.code) {
                300 -> "missing privilege(s)"
                1500 -> "card not supported by payment service provider"
                1550 -> "payment service provider failed to store the card"
                1510 -> "store card manually cancelled by end-user"
                else -> failure.message
            }

            // compatibility, code, reason and request are inlined by string templates, so only
            // behaviour and failure fill the two %s.
            log(
                failure.asFailureException(request),
                "Could not process payment %s store card with $compatibility compatibility, failure: ${failure.code} -> $reason; $request -> %s",
                behaviour,
                failure
            )
        } else {
            val cardToken = transaction?.cardToken
            val cardStored = transaction?.cardStored

            log("Processed payment %s store card with %s compatibility: %s -> (%s, %s) = %s", behaviour, compatibility, reference, cardToken, cardStored, transaction)

            // cardToken destructures into token and provider; nothing extra is logged when no
            // token came back.
            if (cardToken != null) {
                val (token, provider) = cardToken
                log("Card token: %s", token)
                log("Provider:   %s", provider)
            }
        }
    }

    /**
     * Same reference-reading pattern as the tipping and store-card loggers, specialised for
     * surcharge fields.
     */
    private fun logSurchargeResult(
        reference: AtomicReference<Request?>,
        log: Logger,
        behaviour: String?,
        transaction: Transaction?,
        failure: Failure?
    ) {
        val request = reference.get()
        val compatibility: Any = request?.options?.compatibility ?: "default"

        if (failure != null) {
            // Only code 1600 has its own text; every other code logs failure.message.
            val reason = when (failure.code) {
                1600 -> "surcharge not confirmed"
                else -> failure.message
            }

            log(
                failure.asFailureException(request),
                "Could not process payment %s surcharge and %s compatibility, failure: %s -> %s; %s -> %s",
                behaviour,
                compatibility,
                failure.code,
                reason,
                request,
                failure
            )
        } else {
            val surcharge = transaction?.amountSurcharge
            val amountWithoutSurcharge = transaction?.amountWithoutSurcharge

            log(
                "Processed payment %s surcharge and %s compatibility: %s -> (%s, %s) = %s",
                behaviour,
                compatibility,
                reference,
                surcharge,
                amountWithoutSurcharge,
                transaction
            )

            // transaction?.surcharge is logged separately from amountSurcharge, on the line
            // labelled as the minor unit.
            log("- Amount without surcharge:    %s", amountWithoutSurcharge)
            log("- Surcharge amount:            %s", surcharge)
            log("- Surcharge in the minor unit: %s", transaction?.surcharge)
            log("- Amount subtotal:             %s", transaction?.amountSubtotal)
            log("- Amount added:                %s", transaction?.amountAdded)
            log("- Final amount:                %s", transaction?.amount)
        }
    }

}

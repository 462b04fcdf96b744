/*
 * Shows how failures of client requests reach a top-level failure handler and a callback's own
 * onFailure, and what each of them logs or raises. Most samples build a client through
 * ClientSamples.clientOptionsFailureHandlerSample, passing a handler that
 * FailureUtil.failureHandlerOf makes from one of the functions here. They then create an anonymous
 * transaction or config callback and pass it to a manager's requestFor, along with a function
 * reference whose body only calls request.process(). The handled flags choose between logging,
 * raiseFailureException and throwing IllegalStateException, and the transaction samples turn
 * failure codes into readable labels.
 */
package io.renbeza.client.samples

import android.content.Context

import io.renbeza.client.Action
import io.renbeza.client.CallerCallback
import io.renbeza.client.Capabilities
import io.renbeza.client.CapabilitiesUtil
import io.renbeza.client.Client
import io.renbeza.client.ClientOptions
import io.renbeza.client.Failure
import io.renbeza.client.FailureHandler
import io.renbeza.client.FailureUtil
import io.renbeza.client.LogOptions
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.Readiness
import io.renbeza.client.Request
import io.renbeza.client.RequestState.SUCCEEDED
import io.renbeza.client.Renbeza
import io.renbeza.client.config.GetRuntime
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.DomainUtil
import io.renbeza.client.domain.Integrator
import io.renbeza.client.domain.LoyaltyToken
import io.renbeza.client.domain.Transaction
import io.renbeza.client.transaction.CancelTransaction
import io.renbeza.client.transaction.LoyaltyTransaction
import io.renbeza.client.transaction.PaymentTransaction
import io.renbeza.client.transaction.StoreCard

import java.util.UUID

import kotlin.jvm.JvmStatic

/**
 * Holds no fields, since every member works only on its arguments and locals, so the samples can
 * run in any order; JvmStatic lets Java callers reach the samples as static methods.
 */
object FailureHandlingSamples {

    /*
     * Top-level failure handler
     */

    /**
     * Uses a top-level failure handler given to client options for a cancel transaction that does not handle
     * failures itself.
     *
     * @see ClientSamples.clientOptionsFailureHandlerSample
     */
    @JvmStatic
    fun clientOptionsUsesFailureHandlerSample(context: Context) {
        // The handler built from logFormattedDefaultFailure is the only failure handling in this
        // sample, because the callback overrides onSuccess alone.
        val client = ClientSamples.clientOptionsFailureHandlerSample(context, FailureUtil.failureHandlerOf(::logFormattedDefaultFailure))
        val callback = object : CancelTransaction {
            // Each run gets a fresh random UUID as its request id.
            override val requestId = UUID.randomUUID().toString()
            override fun onSuccess(request: Request, result: Transaction) {
                // A successful cancel throws AssertionError carrying the request text, so only the
                // failure path finishes without an error from this callback.
                throw AssertionError(request.toString())
            }
        }
        // requestFor receives the callback and ::cancelRequest, whose body only calls
        // request.process().
        client.transactionManager.requestFor(callback, ::cancelRequest)
    }

    /**
     * Top-level failure handler that logs failures together with their request and its state.
     *
     * @see clientOptionsUsesFailureHandlerSample
     */
    fun logFormattedDefaultFailure(manager: Manager<*>, request: Request?, failure: Failure) {
        // The format string ends in %s, as in the other handlers, so the state text is
        // rendered as a plain string.
        manager.log.invoke(failure.asFailureException(request),
                "Default failure handler: %s => caught: %s => request: %s => %s", manager, failure,
                request ?: "no request", if (request?.state == SUCCEEDED) "request still successful" else "request unsuccessful")
    }

    /**
     * Client options that implement a top-level failure handler themselves.
     */
    @JvmStatic
    fun clientOptionsImplementsFailureHandlerSample(context: Context) {
        val integrator = ClientSamples.createIntegratorSample()
        // The object is both ClientOptions and FailureHandler, so the handler travels inside the
        // options instead of being passed separately as in clientOptionsUsesFailureHandlerSample.
        val options = object : ClientOptions(
                context = context,
                integrator = integrator,
                log = LogOptions(3)
        ), FailureHandler {
            override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
                // The exception from asFailureException goes first; "request still successful"
                // appears only for a non-null request in SUCCEEDED, while a null request logs "no
                // request" and "request unsuccessful".
                manager.log.invoke(failure.asFailureException(request),
                        "Default failure handler: %s => caught: %s => request: %s => %s", manager, failure,
                        request ?: "no request", if (request?.state == SUCCEEDED) "request still successful" else "request unsuccessful")
            }
        }
        // The options given here carry the handler, so no separate handler argument is needed.
        val client = Renbeza.clientWithOptionsOrNew(options)
        val callback = object : CancelTransaction {
            override val requestId = UUID.randomUUID().toString()
            override fun onSuccess(request: Request, result: Transaction) {
                throw AssertionError(request.toString())
            }
        }
        // restartRequest has the same body as cancelRequest; only the name differs.
        client.transactionManager.requestFor(callback, ::restartRequest)
    }

    /**
     * Processes the cancel request of [clientOptionsImplementsFailureHandlerSample].
     */
    fun restartRequest(request: Request) = request.process()

    /**
     * Processes the cancel request of [clientOptionsUsesFailureHandlerSample].
     */
    fun cancelRequest(request: Request) = request.process()


    /*
     * Recoverable failure handler
     */

    @JvmStatic
    fun actionFailureHandlerSample(context: Context, handled: Boolean = true) {
        // Both the top-level logDefaultFailure and the callback's own onFailure log, each with its
        // own prefix, so the log shows which of them saw the failure.
        val client = ClientSamples.clientOptionsFailureHandlerSample(context, FailureUtil.failureHandlerOf(::logDefaultFailure))
        val callback = object : CancelTransaction {
            override val requestId = UUID.randomUUID().toString()
            override fun onSuccess(request: Request, result: Transaction) {
                throw AssertionError(request.toString())
            }
            override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
                // With handled false, raiseFailureException runs before the log call, so this
                // handler writes its line only if that call returns.
                if (!handled) failure.raiseFailureException(request)
                manager.log.invoke(failure.asFailureException(request),
                        "Action failure handler: %s => caught: %s => request: %s => %s", manager, failure,
                        request ?: "no request", if (request?.state == SUCCEEDED) "request still successful" else "request unsuccessful")
            }
        }
        client.transactionManager.requestFor(callback, ::repeatRequest)
    }

    /**
     * Default failure handler that logs failures together with their request and its state.
     *
     * @see actionFailureHandlerSample
     */
    private fun logDefaultFailure(manager: Manager<*>, request: Request?, failure: Failure) {
        // Same message and arguments as logFormattedDefaultFailure; only the visibility differs.
        manager.log.invoke(failure.asFailureException(request),
                "Default failure handler: %s => caught: %s => request: %s => %s", manager, failure,
                request ?: "no request", if (request?.state == SUCCEEDED) "request still successful" else "request unsuccessful")
    }

    /**
     * Processes the cancel request of [actionFailureHandlerSample].
     */
    fun repeatRequest(request: Request) = request.process()


    /*
     * Unrecoverable failure handler
     */

    @JvmStatic
    fun actionFailureHandlerFailureExceptionSample(context: Context, handled: Boolean = true) {
        // rethrowFailure logs and then calls raiseFailureException, so the top-level handler here
        // does more than log.
        val client = ClientSamples.clientOptionsFailureHandlerSample(context, FailureUtil.failureHandlerOf(::rethrowFailure))
        val callback = object : CancelTransaction {
            override val requestId = UUID.randomUUID().toString()
            override fun onSuccess(request: Request, result: Transaction) {
                throw AssertionError(request.toString())
            }
            override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
                // Logs without an exception argument and before deciding whether to throw, so the
                // line appears for both values of handled.
                manager.log.invoke("Action.onFailure called: %s -> %s => %s", failure,
                        request ?: "no request", if (request?.state == SUCCEEDED) "request still successful" else "request unsuccessful")
                // handled false throws IllegalStateException; handled true still reaches
                // raiseFailureException below, so both settings end in a throw or raise call
                // rather than plain logging.
                if (!handled) throw IllegalStateException("Raised from Action.onFailure")
                failure.raiseFailureException(request)
            }
        }
        client.transactionManager.requestFor(callback, ::resumeRequest)
    }

    /**
     * Top-level failure handler that logs failures and raises them again as failure exceptions.
     *
     * @see actionFailureHandlerFailureExceptionSample
     */
    private fun rethrowFailure(manager: Manager<*>, request: Request?, failure: Failure) {
        manager.log.invoke("FailureHandler.onFailure called: %s -> %s => %s", failure,
                request ?: "no request", if (request?.state == SUCCEEDED) "request still successful" else "request unsuccessful")
        failure.raiseFailureException(request)
    }

    /**
     * Processes the cancel request of [actionFailureHandlerFailureExceptionSample].
     */
    fun resumeRequest(request: Request) = request.process()


    /*
     * Exception handling
     */

    @JvmStatic
    fun actionFailureHandlerExceptionSample(context: Context, handled: Boolean = true) {
        // throwFromDefaultHandler throws IllegalStateException on every call after logging.
        val client = ClientSamples.clientOptionsFailureHandlerSample(context, FailureUtil.failureHandlerOf(::throwFromDefaultHandler))
        val callback = object : CancelTransaction {
            override val requestId = UUID.randomUUID().toString()
            override fun onSuccess(request: Request, result: Transaction) {
                throw AssertionError(request.toString())
            }
            override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
                manager.log.invoke("Action.onFailure called: %s -> %s => %s", failure,
                        request ?: "no request", if (request?.state == SUCCEEDED) "request still successful" else "request unsuccessful")
                if (!handled) throw IllegalStateException("Raised from Action.onFailure")
                // Same body as in actionFailureHandlerFailureExceptionSample; only the top-level
                // handler differs, so the two samples can be compared.
                failure.raiseFailureException(request)
            }
        }
        client.transactionManager.requestFor(callback, ::retryRequest)
    }

    /**
     * Top-level failure handler that logs failures and then throws an [IllegalStateException].
     *
     * @see actionFailureHandlerExceptionSample
     */
    fun throwFromDefaultHandler(manager: Manager<*>, request: Request?, failure: Failure?) {
        // Takes a nullable failure and logs it as it is; no state text is logged, so this format
        // has two placeholders.
        manager.log.invoke("FailureHandler.onFailure called: %s -> %s", failure, request ?: "no request")
        throw IllegalStateException("Raised from default failure handler")
    }

    /**
     * Processes the cancel request of [actionFailureHandlerExceptionSample].
     */
    fun retryRequest(request: Request) = request.process()


    /**
     * Runs a loyalty transaction of 200 with optional storeCard and surcharge, logging the outcome
     * from both onSuccess and onFailure through the one helper logOutcome.
     */
    @JvmStatic
    fun transactionOnFailureSample(
            client: Client,
            storeCard: StoreCard? = null,
            surcharge: Boolean? = null
    ) {
        val log = client.log
        val callback = object: LoyaltyTransaction {
            // CapabilitiesUtil.defaultCurrency gets the client capabilities and "DKK", and
            // amountOf combines its result with 200L.
            override val amount = DomainUtil.amountOf(200L,
                    CapabilitiesUtil.defaultCurrency(client.clientManager.capabilities, "DKK"))
            override val storeCard = storeCard
            override val surcharge = surcharge
            // A null code marks success; onSuccess passes null for both code and message.
            fun logOutcome(request: Request?, code: Int?, message: String?, transaction: Transaction?) {
                // Example: code 1510 gives "cancelled, store card rejected", while a code not
                // listed, such as 1700, gives "failure".
                val state = when (code) {
                    null -> "success"
                    1000 -> "declined"
                    1010 -> "duplicated"
                    1100 -> "cancelled"
                    1510 -> "cancelled, store card rejected"
                    1410 -> "cancelled, changed amount rejected"
                    1600 -> "cancelled, surcharge rejected"
                    1200 -> "failed"
                    1300 -> "incomplete"
                    1400 -> "loyalty unavailable"
                    1500 -> "store card unavailable"
                    1550 -> "store card failed"
                    460 -> "module failure"
                    2900 -> "not authenticated"
                    2950 -> "not configured"
                    2960 -> "configuration expired"
                    else -> "failure"
                }
                // With code 1000 and message "timeout" the reason is "declined - timeout"; with a
                // null message it is just "declined".
                val reason = message?.let { "$state - $message" } ?: state
                // Without a transaction only reason and request are logged; otherwise the
                // transaction state and the transaction itself are added.
                if (transaction == null) log.invoke("Transaction %s: %s", reason, request ?: "no request")
                else log.invoke("Transaction %s: %s -> %s => %s", reason, request ?: "no request", transaction.state, transaction)
            }
            // The amount prompt is answered with the same fixed amount, whatever loyalty token
            // arrives.
            override fun onAmount(request: Request?, loyaltyToken: LoyaltyToken?, response: Action.Callback<Amount>) =
                    response.invoke(request, amount)
            // failureMessage is preferred over message, and any Transaction attached to the
            // failure is logged with it.
            override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) =
                    logOutcome(request, failure.code, failure.failureMessage ?: failure.message, failure.get(Transaction::class.java))
            override fun onSuccess(request: Request, result: Transaction) = logOutcome(request, null, null, result)
        }
        client.transactionManager.requestFor(callback, ::finishRequest)
    }


    @JvmStatic
    fun transactionOnFailureCallSample(client: Client) {
        val log = client.log
        // A null failure is logged as success, whether or not a transaction is present.
        val callback = CallerCallback<Transaction> { transaction, failure ->
            val state = when (failure?.code) {
                null -> "success"
                1000 -> "declined"
                1010 -> "duplicated"
                1100 -> "cancelled"
                1200 -> "failed"
                1300 -> "incomplete"
                460 -> "module failure"
                2900 -> "not authenticated"
                2950 -> "not configured"
                2960 -> "configuration expired"
                else -> "failure"
            }
            // Same reason rule as logOutcome: "state - message" when either message is present,
            // else the bare state.
            val reason = (failure?.failureMessage ?: failure?.message)?.let { "$state - $it" } ?: state
            // Without a transaction the request id is taken from the failure, so "no request" is
            // logged only when the failure is null too.
            if (transaction == null) log.invoke("Transaction %s: %s", reason, failure?.requestId ?: "no request")
            else log.invoke("Transaction %s: %s => %s", reason, transaction.state, transaction)
        }
        // The amount is built as in transactionOnFailureSample, and the outcome goes only to the
        // lambda above.
        PaymentTransaction.Caller.call(client.transactionManager,
                DomainUtil.amountOf(200L, CapabilitiesUtil.defaultCurrency(client.clientManager.capabilities, "DKK")),
                callback = callback)
    }

    /**
     * Like the other request functions, it only calls request.process().
     */
    fun finishRequest(request: Request) = request.process()

    /**
     * Logs invalid runtime traits, or the readiness of the client if all traits are valid.
     */
    @JvmStatic
    fun reportRuntimeTraits(log: Logger, client: Client, request: Request, traits: List<*>) {
        // An empty traits list is logged as all traits valid, and only then is readiness checked.
        if (traits.isEmpty()) {
            log.invoke("All runtime traits valid: %s", request)
            // Both values are typed nullable; a missing capabilities or readiness leads to the
            // not-ready branch, as does readiness.ready being false.
            val capabilities: Capabilities? = client.clientManager.capabilities
            val readiness: Readiness? = capabilities?.readiness
            if (readiness != null && readiness.ready) {
                // capabilities cannot be null here because readiness was read from it, but the
                // safe call stays since the compiler does not link the two vals.
                log.invoke("Renbeza ready to process transactions in: %s -> %s", capabilities?.store, readiness)
            } else {
                log.invoke("Renbeza not ready to process transactions: %s", readiness)
            }
        } else {
            // Example: two traits log "Got 2 invalid runtime trait(s)" followed by the list and
            // the request.
            log.invoke("Got %d invalid runtime trait(s): %s -> %s", traits.size, traits, request)
        }
    }

    @JvmStatic
    fun actionAsLambdaFailureHandlerSample(context: Context, integrator: Integrator): Boolean {
        // suppressFailure only logs, so this top-level handler never raises; the given integrator
        // is passed on to the client sample.
        val client = ClientSamples.clientOptionsFailureHandlerSample(context, FailureUtil.failureHandlerOf(::suppressFailure), integrator)
        val log = client.log
        // The GetRuntime lambda hands its request r and traits t to reportRuntimeTraits with the
        // client's log, and the Boolean from requestFor is returned unchanged.
        return client.configManager.requestFor(GetRuntime { r, t -> FailureHandlingSamples.reportRuntimeTraits(log, client, r, t) }, ::processRequest)
    }

    fun processRequest(request: Request) = request.process()

    /**
     * Top-level failure handler that only logs failures without raising them.
     */
    fun suppressFailure(manager: Manager<*>, request: Request?, failure: Failure?) {
        // Logs the state text like the other handlers but calls no raise or throw afterwards.
        manager.log.invoke("FailureHandler.onFailure suppressing failure: %s -> %s => %s", failure,
                request ?: "no request", if (request?.state == SUCCEEDED) "request still successful" else "request unsuccessful")
    }
}

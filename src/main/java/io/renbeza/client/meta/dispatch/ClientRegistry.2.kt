/*
 * Keeps one process-wide DefaultClient and runs target discovery, which builds a temporary client,
 * asks its manager for target apps, and creates the final client from the options a
 * TargetsResponse receives. Lookup and creation run under the registry's monitor. While
 * CallbackDispatcher reports a pending discovery state, lookups without the discovery flag either
 * fail or see no client. Each discovery step is posted through CallbackDispatcher with code 5. The
 * chain ends in a callback that closes the discovery handler after delivery.
 */
package io.renbeza.client.meta.dispatch

import android.content.Context
import android.os.Handler
import android.util.Log
import io.renbeza.client.CallerCallback
import io.renbeza.client.Client
import io.renbeza.client.ClientOptions
import io.renbeza.client.Failure
import io.renbeza.client.FailureException
import io.renbeza.client.LogOptions
import io.renbeza.client.Outcome
import io.renbeza.client.Request
import io.renbeza.client.RenbezaOnTargetApps
import io.renbeza.client.RenbezaOnTargetsCallback
import io.renbeza.client.RenbezaTarget
import io.renbeza.client.RenbezaTargetApp
import io.renbeza.client.byTargets
import io.renbeza.client.close
import io.renbeza.client.domain.DiscoveryEnvironment
import io.renbeza.client.domain.Integrator
import io.renbeza.client.label
import io.renbeza.client.meta.util.isDisposed
import io.renbeza.client.outcomeOf

/**
 * Тут складируем клиент к ядру.
 */
object ClientRegistry {

    /**
     * Set only by createClient and cleared only by closeClient, so the registry holds at most one
     * client at a time.
     */
    var client: DefaultClient? = null
        private set

    /**
     * Fails with reason 310, detail 128 while discovery hides the client; passing discovery = true
     * skips that check.
     */
    internal fun requireNoDiscovery(client: DefaultClient?, discovery: Boolean = false): DefaultClient? {
        if (isDiscoveryInProgress(discovery)) throw illegalStateOf(FailureImpl(reason = 310, detail = 128, description = "target discovery in progress"))
        return client
    }

    /**
     * Uses the same test as requireNoDiscovery, but hides the client by returning null instead of
     * throwing.
     */
    internal fun clientUnlessDiscovering(client: DefaultClient?, discovery: Boolean = false): DefaultClient? {
        if (isDiscoveryInProgress(discovery)) return null
        return client
    }

    /**
     * Возвращаем существующего клиента или создаем со указанными параметрами.
     */
    fun getOrCreateClient(options: ClientOptions): Client {
        synchronized(this) {
            // An existing client gets the new options through withOptions; createClient runs only
            // when there is no client or withOptions yields null.
            return requireNoDiscovery(client)?.clientManager?.withOptions(options) ?: createClient(options)
        }
    }

    fun getOrCreateClientLazy(options: () -> ClientOptions): Client {
        synchronized(this) {
            // The options lambda is evaluated only when no client exists; an existing client is
            // returned without the options.
            return requireNoDiscovery(client) ?: createClient(options())
        }
    }

    /**
     * The default of true means discovery never hides the client here; callers must pass false to
     * get the hiding behaviour.
     */
    fun findClient(discovery: Boolean = true): DefaultClient? {
        synchronized(this) {
            return clientUnlessDiscovering(client, discovery)
        }
    }

    /**
     * TargetsResponse passes discovery = true so it can create the final client while the
     * discovery state is still pending.
     */
    internal fun createClient(options: ClientOptions, discovery: Boolean = false): DefaultClient {
        synchronized(this) {
            val client = requireNoDiscovery(client, discovery)
            if (client != null) {
                val message = "Client already created: $client"
                client.log.logOnce(Log.ERROR, message)
                // An existing client is never replaced: the clash is logged once and raised as
                // reason 100.
                FailureImpl(reason = 100, description = message).raiseFailureException()
            }
            return DefaultClient(options).also {
                // The assignment happens inside the same lock as the existence check, so two
                // concurrent creators cannot both register.
                ClientRegistry.client = it
                it.log?.logMe(Log.INFO, "Created Renbeza client: %s -> %s: %s", it, it.clientManager.descriptor, it.clientOptions.integrator)
            }
        }
    }

    fun requireClient(): DefaultClient {
        synchronized(this) {
            // Raises reason 110 both when no client exists and when discovery hides it.
            return clientUnlessDiscovering(client) ?: FailureImpl(reason = 110, description = "client does not exist").raiseFailureException()
        }
    }

    internal fun isDiscoveryInProgress(condition: Boolean): Boolean {
        val state = CallbackDispatcher.getPendingState() ?: return false // не диспатчим, тогда и обнаружения нет
        val (requestCode, detailCodes) = state
        // Only requestCode 5 with the lowest detail bit set counts as discovery. For example, (5,
        // 3) gives true, while (5, 2) and (4, 1) give false; condition = true always gives false.
        return !condition && requestCode == 5 && detailCodes != 0 && (detailCodes and 1) == 1
    }

    fun closeClient(client: DefaultClient, flags: Int): List<Request> {
        synchronized(this) {
            val restorable = client.disposeAndCollect(flags)
            // The identity check means closing a stale instance leaves a newer registered client
            // in place.
            if (ClientRegistry.client === client) ClientRegistry.client = null
            return restorable
        }
    }

    /**
     * The finally block closes the handler even when the caller's callback throws.
     */
    private fun deliverAndClose(callback: CallerCallback<Client>, handler: Handler, client: Client?, failure: Failure?) {
        try {
            callback(client, failure)
        } finally {
            close(handler)
        }
    }

    /**
     * Posted by discoverTargets when creating the temporary discovery client failed.
     */
    private class DeliverOutcome(private val outcome: Outcome<DefaultClient?>, private val callback: CallerCallback<Client>) : () -> Unit {

        override fun invoke() {
            notifyCallback(outcome, callback)
        }

    }

    /**
     * Posted by TargetsResponse with the final client or failure; it behaves the same as
     * DeliverOutcome.
     */
    private class DeliverResult(private val outcome: Outcome<DefaultClient?>, private val callback: CallerCallback<Client>) : () -> Unit {

        override fun invoke() {
            notifyCallback(outcome, callback)
        }

    }

    /**
     * Receives the options chosen by the integrator, creates the final client from them, checks
     * its integrator against the discovered apps, and posts the outcome to the caller.
     */
    private class TargetsResponse(
        private val apps: RenbezaOnTargetApps,
        private val label: String?,
        private val set: Set<RenbezaTargetApp>,
        private val function: ((DefaultClient?) -> Handler),
        private val callback: CallerCallback<Client>,
    ) : RenbezaOnTargetsCallback {

        /**
         * Read and written only under the ClientRegistry monitor, so the response is accepted once
         * even across threads.
         */
        private var responded = false

        override operator fun invoke(options: ClientOptions?) {
            synchronized(ClientRegistry) {
                // A second invocation raises reason 310, detail 126 instead of creating another
                // client.
                if (responded) FailureImpl(reason = 310, detail = 126, flags = 80, description = "already responded: $apps - $options").raiseFailureException()
                responded = true
            }
            val outcome = run {
                var client: DefaultClient? = null
                try {
                    // With null options the outcome has neither a client nor a failure and is
                    // delivered on the discovery handler.
                    if (options != null) {
                        client = createClient(options, true)
                        val integrator = client.clientOptions.integrator
                        val targetApps = integrator.targetApps
                        val target = integrator.target
                        var reason = when (integrator.label) {
                            label -> null
                            else  -> "with different white-label (${integrator.label} != $label)"
                        }
                        // An integrator app matches when it or any discovered app is ANY, or when
                        // both have the same target. Apps {A} against found {B} give "target app
                        // not", and an empty list always fails.
                        if (reason == null && targetApps != null) {
                            // хотя бы одно приложение интегратора должно совпасть с найденными целями
                            if (!targetApps.any { app -> app.target == RenbezaTarget.ANY || set.any { other -> other.target == RenbezaTarget.ANY || app.target == other.target } }) reason = when (targetApps.size) {
                                0    -> "has empty list of target apps, none can ever be"
                                1    -> "target app not"
                                else -> "target apps (${targetApps.size}) not"
                            }
                        }
                        // A specific target must appear among the discovered apps grouped by
                        // target; ANY skips this check.
                        if (reason == null && target !== RenbezaTarget.ANY && !set.byTargets().containsKey(target)) reason = "target not"
                        // The target-app and target mismatches are only logged as potentially
                        // illegal; of the checks here, only a white-label mismatch raises a
                        // failure.
                        if (reason != null) client.log?.logMe(Log.ERROR, "Client %s discovered," + (if (integrator.label != label) " " else " potentially ") + "illegal integrator: (%s, %s) != %s -> %s: %s", reason, target, targetApps, set, integrator, client)
                        // Raises reason 120, detail 15, which the surrounding catch turns into a
                        // failed outcome.
                        if (integrator.label != label) FailureImpl(reason = 120, detail = 15, description = "${integrator} != ${label}").raiseFailureException()
                    }
                    Outcome(result = client, failure = null)
                } catch (fe: FailureException) {
                    Outcome(result = null, failure = fe.failure)
                } catch (t: Throwable) {
                    Outcome(result = null, failure = FailureImpl.factory.fromReasonWith(t))
                }
            }
            // A created client delivers on its manager's dispatch handler; otherwise delivery
            // falls back to the discovery environment handler.
            val handler = function(outcome.result)
            CallbackDispatcher.post(handler, 5, delay = 0, callback = DeliverResult(outcome, callback))
        }

    }

    /**
     * Receives the target apps found by the temporary client's manager and hands them to
     * TargetDispatchTask.
     */
    private class TargetsCallback(
        private val clientManager: RenbezaClientManager,
        private val callback: CallerCallback<Client>,
        private val handler: Handler,
        private val onTargets: RenbezaOnTargetApps,
        private val context: Context,
        private val label: String?,
        private val function: ((DefaultClient?) -> Handler),
    ) : CallerCallback<Set<RenbezaTargetApp>?> {

        override fun invoke(apps: Set<RenbezaTargetApp>?, failure: Failure?) {
            val outcome: Outcome<Set<RenbezaTargetApp>?> = outcomeOf(apps, failure)
            // Drains the temporary manager's queued requests with code 62 before the result is
            // passed on.
            clientManager.drainRequests(62)
            // The dispatch is posted with a delay of 1 only when dispatchOutcome returns true;
            // otherwise dispatchOutcome alone deals with the outcome and callback.
            if (dispatchOutcome(outcome, callback)) CallbackDispatcher.post(handler, 5, delay = 1, callback = TargetDispatchTask(onTargets, context, outcome.resultNonNull, label, function, callback))
        }

    }

    /**
     * Calls the integrator's onTargets with a fresh TargetsResponse and records timing and failure
     * statistics for the given code.
     */
    private class DispatchTask(
        private val o: Any,
        private val code: Int,
        private val request: ManagedRequest?,
        private val disposedFlag: Boolean,
        private val handlerState: DisposableHandler?,
        private val label: String,
        private val apps: RenbezaOnTargetApps,
        private val context: Context,
        private val set: Set<RenbezaTargetApp>,
        private val label2: String?,
        private val function: ((DefaultClient?) -> Handler),
        private val callback: CallerCallback<Client>,
    ) : () -> Unit {

        override fun invoke() {
            val disposed = isDisposed(o, false)
            // A disposed receiver is skipped with a warning, except when the code is 110, which
            // still dispatches.
            if (disposed && code != 110) {
                // получатель уже освобождён: только логируем
                CallbackDispatcher.loggerOf()?.logMe(Log.WARN, IllegalStateException("!dispatch: $label ~ ${request?.id ?: o.toString()}").withClient(CallbackDispatcher.client), "Cannot dispatch, disposed: %s ~ %s", label, o)
                return
            }
            request?.detailCodes?.add(code)
            val runStartValue = System.currentTimeMillis()

            try {
                apps.onTargets(context, set, TargetsResponse(apps, label2, set, function, callback))
            } catch (cause: Throwable) {
                try {
                    // A throw from onTargets is stored as a pending failure so that the
                    // bookkeeping below can take it and raise it.
                    val pendingState = cause to false
                    CallbackDispatcher.setPendingStatic(pendingState)
                } finally {
                    val (error, isPending) = CallbackDispatcher.takePendingFailure()
                    val resumed = CallbackDispatcher.isResumed

                    val event = CallbackEvent(code, runStartValue, "exec", resumed, disposedFlag, disposed, error)
                    request?.let { ExecTracker.statsOf(it, event) }?.remove(code)
                    handlerState?.execStats?.record(event)
                    CallbackDispatcher.raise(code, error, isPending)
                }
                // Returning here stops the success-path bookkeeping below from recording the same
                // event twice.
                return
            }

            run {
                val (error, isPending) = CallbackDispatcher.takePendingFailure()
                val resumed = CallbackDispatcher.isResumed

                val event = CallbackEvent(code, runStartValue, "exec", resumed, disposedFlag, disposed, error)
                request?.let { ExecTracker.statsOf(it, event) }?.remove(code)
                handlerState?.execStats?.record(event)
                CallbackDispatcher.raise(code, error, isPending)
            }
        }

    }

    override fun toString(): String {
        // Printing follows the same discovery hiding as the lookups.
        val client = clientUnlessDiscovering(client)
        return client?.toString() ?: "<null>"
    }

    fun discoverTargets(context: Context, targetApps: Iterable<RenbezaTargetApp>?, label: String?, onTargets: RenbezaOnTargetApps, callback: CallerCallback<Client>) {
        // This id is also the label that TargetsResponse later compares with the integrator's
        // label.
        val environmentId = label ?: targetApps.label
        // суффикс окружения: явный label, иначе по целевым приложениям
        val environment = label?.let { ":$it" } ?: targetApps?.let { ":target-apps" + environmentId?.let { ":$it" }.orEmpty() }.orEmpty()
        val tag = "discovery$environment"
        val deviceId = context.idOf()

        val integratorEnvironment = DiscoveryEnvironment(tag, deviceId)
        val description = integratorEnvironment.description

        // Built from the environment description; the final callback closes it after delivery.
        val environmentHandler = HandlerFactory2.createHandler(description, false)

        // Chooses the handler for delivery: a client's own dispatch handler, or the discovery
        // handler when there is no client.
        val clientProvider: (DefaultClient?) -> Handler = { client ->
            when (client) {
                null -> environmentHandler
                else -> client.clientManager.dispatchHandler()
            }
        }

        // обёртка выходного колбэка...
        val discoveryCallback = CallerCallback<Client> { client, failure -> deliverAndClose(callback, environmentHandler, client, failure) }

        // используем "внутреннюю" конфигурацию клиента...
        val requestOutcome: Outcome<DefaultClient?> = run {
            try {
                // Target apps are copied into a LinkedHashSet, which drops duplicates and keeps
                // their order.
                val options = ClientOptions(context = context,
                                            handler = environmentHandler,
                                            integrator = Integrator(id = description, subscriber = intArrayOf(68, 73, 83, 67, 79, 86, 69, 82, 89), environment = integratorEnvironment, targetApps = targetApps?.let { LinkedHashSet(it.toList()) }, label = label), logOptions = LogOptions(Log.INFO))
                // Runs without the discovery flag, so it raises reason 100 when a client already
                // exists.
                Outcome(result = createClient(options), failure = null)
            } catch (fe: FailureException) {
                Outcome(result = null, failure = fe.failure)
            } catch (t: Throwable) {
                Outcome(result = null, failure = FailureImpl.factory.fromReasonWith(t))
            }
        }
        if (requestOutcome.failure != null) {
            // обрабатываем НЕудачный outcome...
            val handler = clientProvider(client)
            CallbackDispatcher.post(handler, 5, delay = 0, callback = DeliverOutcome(requestOutcome, discoveryCallback))
        } else {
            // "обнаруживаем"...
            val clientManager = requestOutcome.resultNonNull.clientManager
            // Starts discovery on the temporary client; the result then travels through
            // TargetsCallback and TargetsResponse.
            clientManager.targets(TargetsCallback(clientManager, discoveryCallback, environmentHandler, onTargets, context, environmentId, clientProvider))
        }
    }

}

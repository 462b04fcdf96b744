/*
 * Serves a client's state, request lookups and lifecycle by combining a RequestRegistry, the
 * shared ClientConnector session, the ClientRegistry singleton and a few trackers built from the
 * registry's client. Request and processed queries pass straight through to the registry, while
 * connection, authentication and capability answers come from whatever session ClientConnector
 * holds. withOptions validates a new integrator, builds a bitmask of changed handlers, and drains
 * requests if anything differs. It then swaps the client in ClientRegistry and reconnects the
 * replacement if a connection was open. Connecting waits on the connector, retries through a
 * Handler, and delivers results via CallbackDispatcher.
 */
package io.renbeza.client.meta.dispatch

import android.app.Activity
import android.os.Handler
import io.renbeza.client.Action
import io.renbeza.client.CallerCallback
import io.renbeza.client.Capabilities
import io.renbeza.client.Client
import io.renbeza.client.ClientManager
import io.renbeza.client.ClientOptions
import io.renbeza.client.Entity
import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Processed
import io.renbeza.client.Request
import io.renbeza.client.RenbezaTarget
import io.renbeza.client.RenbezaTargetApp
import io.renbeza.client.domain.IntegratorEnvironment
import io.renbeza.client.domain.component1
import io.renbeza.client.domain.component2
import io.renbeza.client.domain.component3
import io.renbeza.client.domain.component4
import io.renbeza.client.domain.component5
import io.renbeza.client.domain.component6
import io.renbeza.client.domain.component7
import io.renbeza.client.transaction.TransactionAction
import io.renbeza.client.meta.bundles.ClientConnector
import io.renbeza.client.meta.bundles.TargetAppRegistry
import io.renbeza.client.meta.logging.LogOffloader
import io.renbeza.client.meta.platform.activity.ActivityComponent
import io.renbeza.client.meta.platform.activity.ActivityComponents
import io.renbeza.client.meta.messaging.MessageId
import io.renbeza.client.meta.util.describe
import io.renbeza.client.meta.util.launch
import java.util.concurrent.TimeUnit
import kotlin.Lazy
import kotlin.LazyThreadSafetyMode
import kotlin.collections.toSet

class RenbezaClientManager(
    private val requests: RequestRegistry<Action<*>>
) : ClientManager, RequestList<Action<*>> {

    private val clientImpl = requests.client

    /**
     * Resolved once at construction, so target() and the integrator getters read this snapshot
     * even after options change elsewhere.
     */
    private val integrator = clientImpl.clientOptions.integrator.resolveIntegrator()

    private val sdkVersion = ProtocolVersions.instance.minimum().toString()

    /**
     * Built on first access from the options at that moment; the default lazy mode synchronizes
     * that first build.
     */
    private val descriptorLazy = lazy {
        val options = clientImpl.options
        AppDescriptor(options.application, options.integrator.merchant, options.integrator.environment.appId)
    }

    private val activityLazy: Lazy<ActivityComponent> = lazy {
        ActivityComponents.find(clientImpl.resolveEnvironment(), Activity::class.java)
    }

    private val stateTracker = LogOffloader(clientImpl)

    private val resumeTracker = ActivityTracker(clientImpl)

    /**
     * LazyThreadSafetyMode.NONE does no locking, so the first getConnectionManager() call must not
     * race with another thread.
     */
    private val connectionLazy = lazy(LazyThreadSafetyMode.NONE) { ClientConnector.of(clientImpl) }

    private val targetMonitor = TargetAppRegistry(clientImpl, RenbezaTarget.ANY)

    override val connected: Boolean get() = ClientConnector.isConnected

    override val authenticated: Boolean? get() = ClientConnector.session?.readiness?.authenticatedOnly

    override val capabilities: Capabilities? get() = ClientConnector.session

    override val client: Client get() = clientImpl

    override val configured: Boolean? get() = ClientConnector.session?.readiness?.configuredNotExpired

    /**
     * Compares by identity, so the manager counts as disposed as soon as the registry's current
     * client is any other instance.
     */
    override val disposed: Boolean get() = clientImpl !== ClientRegistry.instance.currentClient(true)

    override val log: Logger get() = clientImpl.log

    override fun iterator(): Iterator<Processed> = requests.processed().iterator()

    /**
     * A null from isResumed() is reported as false.
     */
    override val resumed: Boolean get() = resumeTracker.isResumed() == true

    override val resumedActivity: Activity? get() = resumeTracker.activity

    /**
     * A live session's target wins; without a session the constructor-time integrator target is
     * used.
     */
    fun target(): RenbezaTarget = ClientConnector.session?.target ?: integrator.target

    override fun targets(callback: CallerCallback<Set<RenbezaTargetApp>>) {
        // The scope is this, which is never null, so the refresh is always dispatched, under
        // callback id 5.
        postCallback(this, 5) { it.targetMonitor.refresh(callback) }
    }

    /**
     * Null when no time state exists; for example, 1500 ms since updatedAt with TimeUnit.SECONDS
     * converts down to 1.
     */
    override fun sinceLastUpdate(unit: TimeUnit): Long? = clientImpl.timeState?.run {
        val since = System.currentTimeMillis() - updatedAt
        unit.convert(since, TimeUnit.MILLISECONDS)
    }

    override fun timeSkew(unit: TimeUnit): Long? = clientImpl.timeState?.skew(unit)

    override fun toString(): String =
        describe(this, "ClientManager", emptyArray(), FailureQuarantine.instance.getFailCount() != null)

    override val dispatchingCallback: Int? get() = CallbackDispatcher.instance.dispatching

    override val minSdkVersion: String get() = sdkVersion

    override val mustRemainInBackground: Boolean get() = getBackgroundDepth() > 0

    override val processing: Boolean get() = requests.processing

    override val quarantinedUntil: Long? get() = FailureQuarantine.instance.getFailCount()

    override fun getCurrentState(): DefaultClient? = ClientConnector.session

    override fun getSession() = clientImpl

    override val descriptor: AppDescriptor get() = descriptorLazy.value

    override fun findRequests(
        matcher: (RequestEntry<out Action<*>>, Int, Int) -> Int
    ): RequestList.ResultPage<RequestEntry<out Action<*>>> {
        return requests.filter(requests.getRequests(), matcher)
    }

    override fun findProcessed(
        matcher: (ProcessedEntry, Int, Int) -> Int
    ): RequestList.ResultPage<ProcessedEntry> = requests.findProcessed(matcher)

    override fun processed(): List<Processed> = requests.processed()

    override fun processed(requestId: String): Processed? = requests.processed(requestId)

    override fun requested(): List<Request> = requests.requested()

    override fun requested(requestId: String): Request? = requests.requested(requestId)

    override fun getRequest(requestId: String): RequestEntry<out Action<*>>? = requests.getRequest(requestId)

    override fun getRequests(): List<RequestEntry<out Action<*>>> = requests.getRequests()

    fun getActivityHelper() = activityLazy.value

    override fun getLoggerInternal() = clientImpl.log

    fun getConnectionManager() = connectionLazy.value

    fun getResumeTracker() = resumeTracker

    /**
     * Reads backgroundDepth under the queue lock so it matches concurrent queue changes.
     */
    fun getBackgroundDepth() = synchronized(requests.queue.lock()) { requests.state.backgroundDepth }

    fun sinceLastRequest(unit: TimeUnit = TimeUnit.MILLISECONDS): Long? = clientImpl.lastRequestAt?.let {
        unit.convert(System.currentTimeMillis() - it.toLong(), TimeUnit.MILLISECONDS)
    }

    /**
     * TransactionAction and its subclasses go to the transaction manager; every other action class
     * goes to the config manager.
     */
    fun processorFor(actionClass: Class<out Action<*>>): RequestProcessor<*> {
        val requestManager =
            if (TransactionAction::class.java.isAssignableFrom(actionClass)) asRequestManager(clientImpl.transactionManager)
            else asRequestManager(clientImpl.configManager)

        val requestHandler = requestManager.handlerFor(actionClass)

        return requestHandler
    }

    fun actionClassFor(messageId: MessageId?): Class<out Action<*>>? {
        // Group 10 maps to transactions and group 20 to configuration; a null messageId or any
        // other group yields null.
        val requestManager = when (messageId?.group) {
            10 -> asRequestManager(clientImpl.transactionManager)
            20 -> asRequestManager(clientImpl.configManager)
            else -> null
        }

        return requestManager?.resolveHandlerClass(messageId)
    }

    override fun connect(callback: CallerCallback<Capabilities>?) {
        // Two retries allow up to three readiness checks before reporting failure.
        connectWithRetry(callback, 2)
    }

    override fun disconnect(reason: String?) {
        logDisconnect(Entity.POS.toString(), reason)
    }

    override fun dispose(): List<Request> {
        // 63 is 0x3F, every bit that withOptions can set, so disposal closes everything.
        return drainRequests(63)
    }

    override fun withOptions(options: ClientOptions): Client {
        // Destructured through the component1 to component7 extensions imported from the domain
        // package.
        val (id, merchant, secret, environment, target, targetApps, label) = options.integrator

        val error = validateIntegrator(id, merchant, secret, environment, target, targetApps, label, 0)

        if (error != null) {
            throw ErrorFactory.createException(error)
        }

        val current = clientImpl.clientOptions
        var changes = 0
        // Bits: handler 1, requestHandler 2, failureHandler 4, clientHandler 8, logOptions 16,
        // integrator id 0x20; threadNaming shares bit 1. Changing failureHandler and id gives 4 or
        // 32 = 36.
        val trackChange = { old: Any?, updated: Any?, flag: Int ->
            if (old != updated) changes = changes or flag
        }

        trackChange(current.handler, options.handler, 1)
        trackChange(current.logOptions, options.logOptions, 16)
        trackChange(current.requestHandler, options.requestHandler, 2)
        trackChange(current.failureHandler, options.failureHandler, 4)
        trackChange(current.clientHandler, options.clientHandler, 8)

        if (id != current.integrator.id) {
            changes = changes or 0x20
        }

        if (current.threadNaming != options.threadNaming) {
            changes = changes or 1
        }

        val connect: Boolean

        // Only if no bit is set and every remaining option is equal is nothing drained or
        // reconnected.
        if (changes == 0 &&
            current.defaultPosLocale == options.defaultPosLocale &&
            current.resumed == options.resumed &&
            current.resumedDeadline == options.resumedDeadline &&
            current.activityToResume == options.activityToResume &&
            current.compatibility == options.compatibility &&
            current.stickiness == options.stickiness &&
            current.switchBackTimeout == options.switchBackTimeout &&
            current.statsOptions == options.statsOptions
        ) {
            connect = false
        } else {
            // Connection state is captured before draining, because the drain closes the current
            // client.
            connect = ClientConnector.isConnected
            // Can be called with a zero mask when only options outside the bitmask changed.
            drainRequests(changes)
        }

        // The registry's replacement client is returned even when nothing changed.
        val replaced = ClientRegistry.instance.update { options }

        if (connect) {
            replaced.clientManager.connect()
        }

        return replaced
    }

    /**
     * Releases the trackers and cancels main-thread work first, then closes the client in the
     * registry, then releases the request registry; the closed client's drained requests are
     * returned.
     */
    fun drainRequests(closeables: Int): List<Request> {
        resumeTracker.release()
        stateTracker.release()

        MainThread.instance.cancelAll()

        val drained = ClientRegistry.instance.closeClient(clientImpl, closeables)

        requests.release()

        return drained
    }

    // Returns a failure describing why the given integrator cannot be used, or null when it is accepted.
    fun validateIntegrator(
        id: String,
        merchant: String,
        secret: IntArray,
        environment: IntegratorEnvironment,
        target: RenbezaTarget? = null,
        targetApps: List<RenbezaTargetApp>? = null,
        label: String? = null,
        validation: Int
    ): FailureException? {
        // Compares against the client's current options, not the snapshot taken at construction.
        val currentIntegrator = clientImpl.clientOptions.integrator
        val currentTarget = currentIntegrator.target

        // Null arguments inherit the current values, so leaving them out never causes a mismatch.
        val newTarget = target ?: currentTarget
        // Compared as sets, so order and duplicates in the target app lists don't count as
        // changes.
        val newTargetApps = (targetApps ?: currentIntegrator.targetApps)?.toSet()
        val newLabel = label ?: currentIntegrator.label
        // true when both targets are ANY or both are the same specific target; false when both are
        // specific and differ; null when exactly one is ANY, which skips the id and secret checks.
        val sameTarget: Boolean? = when (currentTarget) {
            RenbezaTarget.ANY -> if (newTarget == RenbezaTarget.ANY) true else null
            else -> if (newTarget == RenbezaTarget.ANY) null else currentTarget == newTarget
        }

        // The first matching check wins: 10 disposed, 11 to 13 blank or empty credentials, then 22
        // merchant, 23 environment, 30 target apps and 31 label differences.
        val reason =
            if (disposed) 10
            else if (id.isBlank()) 11
            else if (merchant.isBlank()) 12
            else if (secret.isEmpty()) 13
            else if (merchant != currentIntegrator.merchant) 22
            else if (environment.resolve(clientImpl.clientOptions.application) != currentIntegrator.environment) 23
            else if (newTargetApps != currentIntegrator.targetApps?.toSet()) 30
            else if (newLabel != currentIntegrator.label) 31
            else when (sameTarget) {
                // For the same target, the id and secret must both be unchanged: a new id gives 20
                // and a different secret gives 21.
                true -> if (id != currentIntegrator.id) 20 else if (secret.contentEquals(currentIntegrator.secret)) null else 21
                // For a different specific target, both must change: the same id gives 24, and a
                // new id with the old secret gives 25.
                false -> if (id == currentIntegrator.id) 24 else if (!secret.contentEquals(currentIntegrator.secret)) null else 25
                null -> null
            }

        return reason?.let { code ->
            val (op, message) = when (code == 10) {
                true -> 110 to "client disposed"
                false -> 120 to "invalid integrator"
            }

            // The origin is the caller's validation value plus 70, so withOptions, passing 0,
            // produces origin 70.
            FailureException(code = op, reason = code, origin = validation + 70, message = message)
        }
    }

    fun getIntegratorId(): String = integrator.id

    fun getIntegratorMerchant(): String = integrator.merchant

    fun getIntegratorEnvironment(): IntegratorEnvironment = integrator.environment

    fun getIntegratorLabel(): String = integrator.label

    /**
     * copyOf hands out a new array, so callers cannot change the snapshot's secret.
     */
    fun getSecretCopy(): IntArray = integrator.secret.copyOf()

    fun createHandler(): Handler? = resolveHandler(clientImpl.options.handler, clientImpl.options.threadNaming)

    /**
     * Returns false without dispatching when the scope is null.
     */
    fun <S> postCallback(scope: S?, callbackId: Int, dispatch: (S) -> Unit): Boolean {
        if (scope != null) {
            CallbackDispatcher.instance.dispatch(createHandler(), callbackId) { dispatch(scope) }
            return true
        }

        return false
    }

    fun connectWithRetry(callback: CallerCallback<Capabilities>?, retry: Int) {
        val capabilities = ClientConnector.session

        if (capabilities == null) {
            // Here given0 is the capabilities and given1 is the failure that the connector reports
            // when it becomes ready.
            getConnectionManager().onReady { given0, given1 ->
                if (callback != null) {
                    var failure: Failure? = given1

                    if (given0 == null && given1 == null) {
                        // No capabilities yet: retry shortly while attempts remain.
                        if (retry > 0) {
                            // Retries after 100 ms; when there is no handler or launch returns
                            // null, execution falls through and reports failure instead.
                            if (createHandler()?.launch(100L, name = "cp") { connectWithRetry(callback, retry - 1) } != null) {
                                return@onReady
                            }
                        }

                        // Built only when the connector gave neither capabilities nor a failure
                        // and no retry was scheduled.
                        failure = FailureException(
                            code = 480,
                            reason = 69,
                            origin = 100,
                            message = "!capabilities"
                        )
                    }

                    postCallback(this, 20) {
                        // given0 is passed through as is, so on failure the callback may receive
                        // null capabilities.
                        callback.invoke(given0, failure)
                    }
                }
            }

            // Returns at once; when a session is missing, the callback only ever fires from the
            // readiness handler.
            return
        }

        // When a session already exists, it is posted straight away with no failure and no retry.
        if (callback != null) {
            postCallback(this, 20) {
                callback.invoke(capabilities, null)
            }
        }
    }

    fun logDisconnect(caller: String, reason: String?) {
        val connectors = ClientConnector

        // Does nothing unless a connection is open.
        if (!connectors.isConnected) return

        connectors.logDisconnect(caller, reason)
    }
}

/*
 * Samples that drive the Renbeza client through callback and suspend APIs, each logging its
 * outcome through the client's logger or Android Log. Most samples launch in a CoroutineScope that
 * defaults to GlobalScope, then destructure a result pair into a value and a failure and log
 * whichever is non-null. clientOptionsCoroutineHandlerSample chains three steps through one
 * main-looper Handler: the connect callback posts a readiness check, and that check posts a
 * loyalty request, so each step starts only after the previous one finishes.
 * ensureClientReadySample reads readiness once, logs in if unauthenticated and configures if
 * unconfigured, then returns the freshest readiness it can find.
 */
package io.renbeza.client.samples

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import io.renbeza.client.Capabilities
import io.renbeza.client.Client
import io.renbeza.client.ClientOptions
import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Readiness
import io.renbeza.client.Request
import io.renbeza.client.Renbeza
import io.renbeza.client.RenbezaOnTargetApps
import io.renbeza.client.RenbezaOnTargets
import io.renbeza.client.RenbezaTargetApp
import io.renbeza.client.byTargets
import io.renbeza.client.clientForTargetApps
import io.renbeza.client.clientForTargets
import io.renbeza.client.clientForWhiteLabelApps
import io.renbeza.client.component1
import io.renbeza.client.component2
import io.renbeza.client.connect
import io.renbeza.client.readiness
import io.renbeza.client.renbezaTargetApps
import io.renbeza.client.renbezaTargets
import io.renbeza.client.config.ConfigureRenbeza
import io.renbeza.client.config.ConfigureRenbezaOnStore
import io.renbeza.client.config.LoginRenbeza
import io.renbeza.client.config.LoginRenbezaOnCredentials
import io.renbeza.client.config.callCatching
import io.renbeza.client.domain.Integrator
import io.renbeza.client.transaction.Loyalty
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Samples intended as reference showing various scenarios and not meant for execution. Simplify the sample to fit
 * into your application.
 */
object ClientSuspendSamples {

    /**
     * Requests a loyalty action and processes each [Request] passed to the request callback, logging the scope,
     * dispatcher and thread it is invoked on.
     */
    private fun requestTransactionSample(
        client: Client,
        global: Logger,
        launchScope: CoroutineScope,
        launchContext: CoroutineDispatcher,
    ) {
        // Only onFailure is overridden, and it logs the scope, dispatcher and current thread name
        // with the failure; the request parameter is nullable and is not logged here.
        val loyalty = object : Loyalty {
            override fun onFailure(request: Request?, failure: Failure) {
                global.invoke("Case 3: loyalty failed on '%s: %s=%s', client: %s, failure: %s",
                        launchScope, launchContext, Thread.currentThread().name, client, failure)
            }
        }
        // Each request handed to this callback is logged with the thread it arrives on and then
        // has process() called on it straight away.
        client.transactionManager.requestFor(loyalty) { request ->
            global.invoke("Case 3: invoked on '%s: %s=%s', request: %s",
                    launchScope, launchContext, Thread.currentThread().name, request)
            request.process()
        }

    }

    /**
     * Connects the Renbeza client manager and posts the given callback to the handler once connected.
     */
    private fun connectClientSample(
        client: Client,
        global: Logger,
        launchScope: CoroutineScope,
        launchContext: CoroutineDispatcher,
        mainHandler: Handler,
        mainHandlerCallback: Runnable
    ) {
        // The callback form of connect delivers nullable capabilities and failure together, and
        // both are forwarded to logConnectResult.
        client.clientManager
                .connect { capabilities, failure ->
                    logConnectResult(
                        global,
                        launchScope,
                        launchContext,
                        mainHandler,
                        mainHandlerCallback,
                        capabilities,
                        failure
                    )
                }
    }

    /**
     * Logs only whether connect succeeded, meaning the failure is null, and then posts the next
     * step to the main handler whatever the outcome, so the chain goes on even after a failed
     * connect.
     */
    private fun logConnectResult(
        global: Logger,
        launchScope: CoroutineScope,
        launchContext: CoroutineDispatcher,
        mainHandler: Handler,
        mainHandlerCallback: Runnable,
        capabilities: Capabilities?,
        failure: Failure?
    ) {
        global.invoke("Case 1: invoked on '%s: %s=%s', connect: %s",
                launchScope, launchContext, Thread.currentThread().name, failure == null)

        mainHandler.post(mainHandlerCallback)
    }

    /**
     * Creates a client whose options use the given [CoroutineScope] and [CoroutineDispatcher], and then runs three
     * chained cases via a main thread [Handler]: connect, a coroutine launched in the scope, and a loyalty request.
     */
    fun clientOptionsCoroutineHandlerSample(
        context: Context,
        coroutineScope: CoroutineScope = GlobalScope,
        dispatcher: CoroutineDispatcher = Dispatchers.Default,
        integrator: Integrator = createIntegratorSample(),
    ) {
        // Wrapping ClientOptions in a lambda means it is built only when clientWithOptionsOrNew
        // invokes the lambda, not here.
        val options = {
            ClientOptions(context, integrator, coroutineScope = coroutineScope, coroutineDispatcher = dispatcher)
        }
        val client = Renbeza.clientWithOptionsOrNew(options)

        // The same logger is captured by all three cases, so every line in the chain goes through
        // one log.
        val defaultLog = client.log

        // Runnables posted to a main-looper Handler run on the main thread, one at a time, in the
        // order they are posted.
        val mainHandler = Handler(Looper.getMainLooper())

        // Case 3: requests a loyalty action.
        val mainHandlerCallback = Runnable {
            // Case 3 does no dispatching of its own; scope and dispatcher are passed in only so
            // they can be logged.
            requestTransactionSample(client, defaultLog, coroutineScope, dispatcher)
        }

        // Case 2: launches a coroutine in the scope and then posts case 3.
        val case2 = Runnable {
            // launch uses the scope's own context; the dispatcher argument is not passed to launch
            // and only appears in the log output and in the client options.
            coroutineScope.launch {
                // The suspend readiness() returns a pair, so exactly the non-null side, readiness
                // or failure, gets logged.
                val (readiness, failure) = client.clientManager.readiness()
                defaultLog.invoke("Case 2: invoked on '%s: %s=%s', readiness: %s",
                        coroutineScope, dispatcher, Thread.currentThread().name, readiness ?: failure)
                // Posting back to the main handler moves case 3 off the coroutine's thread and
                // onto the main thread.
                mainHandler.post(mainHandlerCallback)
            }
        }

        // Case 1: connects from the main thread and posts case 2 when done.
        mainHandler.post {
            // Only case 1 is posted here; case 2 is posted from the connect callback and case 3
            // from case 2, which fixes the order 1, 2, 3.
            connectClientSample(client, defaultLog, coroutineScope, dispatcher, mainHandler, case2)
        }
    }

    /**
     * Launches a coroutine that connects the [Client].
     */
    fun clientConnectSample(
        client: Client,
        coroutineScope: CoroutineScope = GlobalScope,
    ) {
        // The suspend connect overload returns capabilities and failure as a pair; the log shows
        // capabilities on success, otherwise the failure.
        coroutineScope.launch {
            val (capabilities, failure) = client.clientManager.connect()
            client.log.invoke("Client connect: %s", capabilities ?: failure)
        }
    }

    /**
     * Logs only the ready flag from readiness, or the failure when readiness is null.
     */
    fun clientReadySample(
        client: Client,
        coroutineScope: CoroutineScope = GlobalScope,
    ) {
        coroutineScope.launch {
            val (readiness, failure) = client.clientManager.readiness()
            client.log.invoke("Client ready: %s", readiness?.ready ?: failure)
        }
    }

    /**
     * Same query as clientReadySample, but logs the authenticated flag.
     */
    fun clientAuthenticatedSample(
        client: Client,
        coroutineScope: CoroutineScope = GlobalScope,
    ) {
        coroutineScope.launch {
            val (readiness, failure) = client.clientManager.readiness()
            client.log.invoke("Client authenticated: %s", readiness?.authenticated ?: failure)
        }
    }

    /**
     * Same query again, logging the configured flag.
     */
    fun clientConfiguredSample(
        client: Client,
        coroutineScope: CoroutineScope = GlobalScope,
    ) {
        coroutineScope.launch {
            val (readiness, failure) = client.clientManager.readiness()
            client.log.invoke("Client configured: %s", readiness?.configured ?: failure)
        }
    }

    /**
     * Lists the targets through the client manager and logs the list or the failure.
     */
    fun renbezaTargetsSample(
        client: Client,
        coroutineScope: CoroutineScope = GlobalScope,
    ) {
        coroutineScope.launch {
            val (targets, failure) = client.clientManager.renbezaTargets()
            client.log.invoke("Renbeza targets: %s", targets ?: failure)
        }
    }

    /**
     * Same as renbezaTargetsSample, but for target apps.
     */
    fun renbezaTargetAppsSample(
        client: Client,
        coroutineScope: CoroutineScope = GlobalScope,
    ) {
        coroutineScope.launch {
            val (targetApps, failure) = client.clientManager.renbezaTargetApps()
            client.log.invoke("Renbeza target apps: %s", targetApps ?: failure)
        }
    }

    /**
     * Builds an onTargets delegate from the integrator set and hands it to
     * createClientForTargetDelegateSample.
     */
    fun createClientForTargetSample(
        androidContext: Context,
        integrators: Set<Integrator>,
        coroutineScope: CoroutineScope = GlobalScope
    ) {
        createClientForTargetDelegateSample(androidContext, { context, targets, callback ->
            val integratorsByTarget = integrators.associateBy { it.target }
            // one set of options per target with a matching integrator, then null to end
            for ((target, _) in targets.byTargets()) {
                // associateBy keeps the last integrator when two share a target; targets without
                // an integrator are skipped with no callback.
                val integrator = integratorsByTarget[target]
                if (integrator != null) {
                    callback.invoke(ClientOptions(context, integrator))
                }
            }
            // The closing null is sent even when no target matched, so the callback may see zero
            // options followed by null.
            callback.invoke(null)
        }, coroutineScope)
    }

    /**
     * Same delegate logic as createClientForTargetSample, with the vararg target apps forwarded
     * through the spread operator.
     */
    fun createClientForTargetAppSample(
        androidContext: Context,
        integrators: Set<Integrator>,
        coroutineScope: CoroutineScope = GlobalScope,
        vararg targetApps: RenbezaTargetApp,
    ) {
        createClientForTargetAppDelegateSample(androidContext, { context, targets, callback ->
            val integratorsByTarget = integrators.associateBy { it.target }
            for ((target, _) in targets.byTargets()) {
                val integrator = integratorsByTarget[target]
                if (integrator != null) {
                    callback.invoke(ClientOptions(context, integrator))
                }
            }
            callback.invoke(null)
        }, coroutineScope, *targetApps)
    }

    /**
     * Same delegate logic again, with the white-label label forwarded unchanged.
     */
    fun createClientForWhiteLabelAppSample(
        androidContext: Context,
        integrators: Set<Integrator>,
        coroutineScope: CoroutineScope = GlobalScope,
        label: String,
    ) {
        createClientForWhiteLabelAppDelegateSample(androidContext, { context, targets, callback ->
            val integratorsByTarget = integrators.associateBy { it.target }
            for ((target, _) in targets.byTargets()) {
                val integrator = integratorsByTarget[target]
                if (integrator != null) {
                    callback.invoke(ClientOptions(context, integrator))
                }
            }
            callback.invoke(null)
        }, coroutineScope, label)
    }

    /**
     * clientForTargets suspends inside the launched coroutine; the log shows the client, or the
     * failure when no client came back.
     */
    fun createClientForTargetDelegateSample(
        androidContext: Context,
        onTargets: RenbezaOnTargets,
        coroutineScope: CoroutineScope = GlobalScope,
    ) {
        coroutineScope.launch {
            val (client, failure) = clientForTargets(androidContext, onTargets)
            Log.i("renbeza-test", "Client for targets: ${client ?: failure}")
        }
    }

    fun createClientForTargetAppDelegateSample(
        androidContext: Context,
        onTargets: RenbezaOnTargetApps,
        coroutineScope: CoroutineScope = GlobalScope,
        vararg targetApps: RenbezaTargetApp,
    ) {
        // The vararg array is copied into a list, keeping the caller's order, and that order is
        // what the log reports.
        val targets = targetApps.toList()
        Log.i("renbeza-test", "Renbeza apps to target in order: ${targets}")
        coroutineScope.launch {
            val (client, failure) = clientForTargetApps(androidContext, targets, onTargets)
            Log.i("renbeza-test", "Client for target apps: ${client ?: failure}")
        }
    }

    fun createClientForWhiteLabelAppDelegateSample(
        androidContext: Context,
        onTargets: RenbezaOnTargetApps,
        coroutineScope: CoroutineScope = GlobalScope,
        label: String,
    ) {
        // The label is logged before launching, so it appears even if the coroutine never runs.
        Log.i("renbeza-test", "White-label Renbeza apps to target: ${label}")
        coroutineScope.launch {
            val (client, failure) = clientForWhiteLabelApps(androidContext, label, onTargets)
            Log.i("renbeza-test", "Client for white-label apps: ${client ?: failure}")
        }
    }

    /**
     * This sample shows how to either configure a new device or re-authenticate. It logs in when not authenticated
     * and configures when not configured, and returns the latest known [Readiness].
     */
    suspend fun ensureClientReadySample(
        client: Client,
        onCredentials: LoginRenbezaOnCredentials,
        onStore: ConfigureRenbezaOnStore,
        requestCode: Long? = 987L,
    ): Readiness? {
        val clientManager = client.clientManager
        val log = client.log

        // Readiness is read only this once; every later branch uses this snapshot, which is not
        // refreshed after login.
        val clientReadinessAwait = clientManager.readiness()

        val (readiness, failure) = clientReadinessAwait
        log.invoke("Client readiness: %s", readiness ?: failure)

        log.invoke(" - ready:         %s", readiness?.ready)
        log.invoke(" - authenticated: %s", readiness?.authenticated)
        log.invoke(" - configured:    %s", readiness?.configured)
        log.invoke(" - expired:       %s", readiness?.expired)
        log.invoke(" - quarantined:   %s", readiness?.quarantined)
        log.invoke(" - locked:        %s", readiness?.locked)
        log.invoke(" - terminal:      %s", readiness?.terminal)
        // %tT prints the time of day and %<tL reuses the same created argument to append
        // milliseconds, for example 14:05:09.123.
        log.invoke(" - created:       %tT.%<tL", readiness?.created)

        // Nothing is attempted when readiness is missing, already ready or quarantined; in the
        // missing case null is returned and the failure was only logged.
        if (readiness == null || readiness.ready || readiness.quarantined) {
            return readiness
        }

        // Login runs only for an unauthenticated snapshot, passing false and the request code,
        // which defaults to 987 and may be null.
        if (!readiness.authenticated) {
            val loginOutcome = LoginRenbeza.callCatching(
                    client,
                    false,
                    requestCode,
                    onCredentials
            )

            val (_, loginFailure) = loginOutcome

            // A failed login stops the flow before configuring, returning the manager's current
            // readiness, or the original snapshot when capabilities are null.
            if (loginFailure != null) {
                return clientManager.capabilities?.readiness ?: readiness
            }
        }

        // The configured check reads the original snapshot, so a successful login does not alter
        // this decision.
        if (readiness.configured) {
            return clientManager.capabilities?.readiness ?: readiness
        }

        // The outcome of configuring is not examined; the return value comes from capabilities
        // afterwards.
        ConfigureRenbeza.callCatching(
                client,
                requestCode,
                onStore
        )

        // For example, with authenticated and configured both false: login succeeds, configure
        // runs, and capabilities' readiness is returned, falling back to the original snapshot.
        return clientManager.capabilities?.readiness ?: readiness
    }
}

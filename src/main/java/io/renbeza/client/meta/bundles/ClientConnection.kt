/*
 * Keeps one Messenger connection to a bound service and turns its traffic into requests, failures
 * and capability updates. Messages are built by the message factory against the negotiator's
 * current default protocol, sent through the MessengerBridge, and each reply or unsolicited
 * message passes through buildFailure. buildFailure warns about stale timestamps, maps errors and
 * remote failures to FailureException, or merges new capabilities. The volatile capabilities,
 * lastFailure and the closing flag are shared between these paths. Non-strict traffic keeps the
 * KeepAlive watchdog acknowledged, and dispose closes it once.
 */
package io.renbeza.client.meta.bundles

import android.app.Application
import android.content.ComponentName
import android.os.IBinder
import android.os.Messenger
import android.util.Log
import io.renbeza.client.ClientStickiness
import io.renbeza.client.FailureException
import io.renbeza.client.FailureUtil
import io.renbeza.client.RenbezaTarget
import io.renbeza.client.RenbezaTargetApp
import io.renbeza.client.Tier
import io.renbeza.client.meta.binding2.BoundService
import io.renbeza.client.meta.codec.RequestType
import io.renbeza.client.meta.codec.ResponseCodes2
import io.renbeza.client.meta.codec.ResultBundle
import io.renbeza.client.meta.codec.BundleKeys
import io.renbeza.client.meta.dispatch.CapabilityMerger
import io.renbeza.client.meta.dispatch.DefaultClient
import io.renbeza.client.meta.dispatch.FailureImpl
import io.renbeza.client.meta.dispatch.FailureQuarantine
import io.renbeza.client.meta.dispatch.Immutable
import io.renbeza.client.meta.dispatch.SdkInfo
import io.renbeza.client.meta.dispatch.RenbezaCapabilities
import io.renbeza.client.meta.dispatch.TerminalReadiness
import io.renbeza.client.meta.dispatch.asThrowable
import io.renbeza.client.meta.dispatch.hasAnyDetailedCode
import io.renbeza.client.meta.dispatch.isLocalFailure
import io.renbeza.client.meta.dispatch.resolveOrigin
import io.renbeza.client.meta.dispatch.withOrigin
import io.renbeza.client.meta.logging2.LogEntry
import io.renbeza.client.meta.messaging.BundleKey
import io.renbeza.client.meta.messaging.Envelope
import io.renbeza.client.meta.messaging.InvalidDataException
import io.renbeza.client.meta.messaging.MessageException
import io.renbeza.client.meta.messaging.MessageFailureException
import io.renbeza.client.meta.messaging.MessageHub
import io.renbeza.client.meta.messaging.MessageId
import io.renbeza.client.meta.messaging.MessengerBridge
import io.renbeza.client.meta.messaging.ProtocolMismatch
import io.renbeza.client.meta.messaging.ProtocolVersion
import io.renbeza.client.meta.messaging.RequestPolicy
import io.renbeza.client.meta.messaging.Sequence
import io.renbeza.client.meta.messaging.getValue
import io.renbeza.client.meta.messaging.isLenient
import io.renbeza.client.meta.messaging.isStrict
import io.renbeza.client.meta.util.ServerTimestamp
import io.renbeza.client.meta.util.describe
import io.renbeza.client.meta.util.describeNamed

/**
 * One connection per IBinder: the binder is exposed through BoundService and also wrapped in the
 * Messenger used for every send and request.
 */
@Suppress("ConstantConditionIf")
internal class ClientConnection(
        internal val connector: Connector,
        private val messageFactory: MessageBuilder.Builder<*>,
        targetApp: RenbezaTargetApp,
        override val binder: IBinder) : BoundService, Immutable {

    /**
     * Set under synchronized(this) in dispose; once true, disposed stays true, so later dispose
     * calls return early.
     */
    private var closing = false
    /**
     * Written only by negotiate when a production target's version name differs from its code, and
     * read back by currentFailure.
     */
    private var lastFailure: FailureImpl? = null

    /**
     * Written by updateCapabilities and cleared by negotiate, and read from dispatcher callbacks,
     * so it is volatile; targetApp falls back to defaultTargetApp while it is null.
     */
    @Volatile
    var capabilities: RenbezaCapabilities? = null
        private set

    private val messenger = Messenger(binder)

    // Values are captured once from the connector's environment
    private val environment = object : RequestPolicy {
        override val application: Application = connector.environment.application
        override val log = connector.environment.log
        override val timeoutMillis: Long = 60000L
        // Replies are expected when the connector asks for them or when VERBOSE logging is on for
        // its log.
        override val replyExpected: Boolean =
                connector.environment.replyExpected || connector.environment.log.isLoggable(Log.VERBOSE)

        override fun toString() = describe()
    }

    private val encoder = messageFactory.headerMarshaller
    private val errorFactory = messageFactory.failureMarshaller
    /**
     * The negotiator starts at protocol40_0's version, and its default protocol decides how
     * messages are built and parsed and which incoming protocol counts as a mismatch in
     * buildFailure.
     */
    private val negotiator = MessageHub.create(
            protocol40_0.version,
            connector.name,
            environment,
            setOf(
                    protocol40_0,
                    protocol30_0,
                    protocol21_0,
                    protocol20_0,
                    protocol15_0,
                    protocol15_0,
                    protocol10_0,
                    protocol9_0,
                    protocol8_0,
                    protocol7_0,
                    protocol6_0,
                    protocol5_0,
                    protocol4_0,
                    protocol3_0,
                    protocol2_0,
                    protocol1_0
            ))

    /**
     * Used by targetApp only while no capabilities carry sdkInfo with a target app.
     */
    private val defaultTargetApp = targetApp

    /**
     * Handles messages and errors that arrive outside a pending request, in a fixed order: a
     * closed channel, then a remote disconnect (code 490), then a type-specific handler, then a
     * logged fallback.
     */
    internal val dispatcher = MessengerBridge(negotiator) { bridge, message, exception ->
        if (exception is MessageException) {
            val log = bridge.log
            if (log != null && log.isLoggable(Log.DEBUG)) {
                // log.format can return either a LogEntry or a plain message, and each needs a
                // different write call; the same pattern recurs throughout the class.
                val entry = log.format("Connection closed via %s origin: %s", exception.tierOfRemoteFlag, this@ClientConnection)
                if (entry is LogEntry) {
                    log.write(log.tag, Log.DEBUG, entry)
                } else if (entry != null) {
                    log.writeMessage(log.tag, Log.DEBUG, entry)
                }
            }
            // A MessageException means the channel stopped, so the connection is disposed with the
            // exception as the reason and nothing else runs.
            dispose(exception)
            return@MessengerBridge
        }
        // buildFailure may also warn about clock skew or update capabilities as a side effect,
        // even when it returns null.
        var failure = buildFailure("message", message, exception)
        // Code 490 comes from buildFailure for messages carrying the default request id. Unless
        // the failure also carries detailed code 75, it is passed to toFailure, the result is
        // discarded, and no further handling happens.
        if (FailureUtil.hasFailureCode(failure, 490)) {
            if (!failure.hasAnyDetailedCode(75)) {
                toFailure(failure, null)
            }
            return@MessengerBridge
        }
        // A handler registered for this message type gets the failure, possibly null, and the
        // message then counts as traffic for the watchdog.
        val typeSpecificHandler = Connector.handlerFor(message)
        if (typeSpecificHandler != null) {
            typeSpecificHandler.invoke(bridge, message, failure)
            acknowledge(message)
            return@MessengerBridge
        }
        // Only while connected is the result forced to a local failure: a null failure becomes
        // code 470 with detailed code 5010. When disconnected it is logged as built, possibly
        // null.
        if (connected) {
            failure = if (failure == null) {
                newFailure(470, "cannot handle message", 5010, Tier.LOCAL)
            } else {
                toFailure(failure.withOrigin(Tier.LOCAL))
            }
        }
        bridge.log.logOnce(Log.ERROR, failure, "Cannot handle message: %s -> %s",
                if (null == message) "no message" else message, this@ClientConnection)
    }

    override val name: String = dispatcher.name

    /**
     * Starts from the client options and is replaced by each negotiate call.
     */
    var stickiness: ClientStickiness = clientSession.clientOptions.stickiness
        private set

    /**
     * Kept alive by acknowledge and currentFailure(debounce = true), and closed by dispose.
     */
    private val watchdog = KeepAlive(this, dispatcher)

    fun <T> request(
            messageId: MessageId,
            resultKey: BundleKey<T>,
            nullableResult: Boolean = false,
            resultTimeout: Long? = null,
            result: (T?, FailureException?) -> Unit): Sequence? =
        request(getMessage(messageId), resultKey, nullableResult, resultTimeout, result)

    /**
     * The builder targets the negotiator's default protocol at call time, so building before
     * negotiate finishes uses the older default.
     */
    fun getMessage(messageId: MessageId): MessageBuilder<*> =
            messageFactory.createFor(messageId, negotiator.defaultProtocol)

    fun schedule(delay: Long = 0L, name: String? = null, block: () -> Unit): Runnable =
            dispatcher.schedule(delay, name, block)

    /**
     * The result key, nullability and original message go into a ResponseCallback, which becomes
     * the reply handler for requestWithHandler.
     */
    fun <T> request(
            message: MessageBuilder<*>,
            resultKey: BundleKey<T>,
            nullableResult: Boolean = false,
            resultTimeout: Long? = null,
            result: (T?, FailureException?) -> Unit): Sequence? =
            requestWithHandler(message, resultTimeout, ResponseCallback(resultKey, result, nullableResult, message))

    /**
     * Order matters: the protocol is settled before capabilities are parsed from the reply. If the
     * connector is not connected, updateCapabilities yields no capabilities and the production
     * check is skipped.
     */
    fun negotiate(negotiatedProtocol: ProtocolVersion, reply: Envelope, stickiness: ClientStickiness, checkProduction: Boolean): FailureImpl? {
        negotiateProtocol(negotiatedProtocol)
        this.stickiness = stickiness
        val caps = updateCapabilities(reply).first
        val targetApp = caps?.targetApp
        if (targetApp?.target == RenbezaTarget.PRODUCTION) {
            val version = clientSession.clientManager.descriptor.version
            // Example: version name "12" with code 12 passes, but name "1.2" with code 12 yields
            // failure 200/56. The failure is kept in lastFailure either way, and only
            // checkProduction clears capabilities and returns it.
            if (version.name != version.code.toString()) {
                val failure = FailureImpl(code = 200, detailedCode = 56, statusCode = 200, origin = Tier.LOCAL,
                        reason = "$version !~ $targetApp (${targetApp.app})")
                lastFailure = failure
                if (checkProduction) {
                    capabilities = null
                    return failure
                }
            }
        }
        return null
    }

    fun requestWithHandler(
        message: MessageBuilder<*>,
        replyTimeout: Long? = null,
        p: (dispatcher: MessengerBridge, reply: Envelope?, notReady: Exception?) -> Unit
    ): Sequence? {
        // build returns the envelope and a not-ready exception; both conditions below must hold to
        // send.
        val (request, notReady) = message.build(this)
        if (request != null && notReady == null) {
            // A null replyTimeout falls back to the negotiator options' timeout.
            val sequence = dispatcher.request(request, messenger, replyTimeout ?: negotiator.options.timeoutMillis) { bridge, reply, error ->
                acknowledge(reply)
                try {
                    p(bridge, reply, buildFailure("reply", reply, error))
                } catch (e: Exception) {
                    bridge.fail(e)
                }
            }
            // The request only counts as traffic when the dispatcher accepted it and returned a
            // sequence.
            if (sequence != null) {
                acknowledge(request)
            }
            return sequence
        }
        // When the message could not be built, the handler still runs, later on the dispatcher,
        // through FailureCallback with the not-ready exception, and the caller gets null.
        dispatcher.schedule(block = FailureCallback(p, this, notReady))
        return null
    }

    /**
     * With fromConnector the dispatcher is closed with a local failure and false as its second
     * argument; otherwise the connector handles the failure itself.
     */
    fun fail(code: Int, detailedCode: Int, reason: String, fromConnector: Boolean) {
        if (fromConnector) {
            dispatcher.close(newFailure(code, reason, detailedCode, Tier.LOCAL), false)
            return
        }
        connector.fail(code, detailedCode, reason)
    }

    fun failWith(failure: FailureException) {
        // The second argument is true only when the failure's resolved origin is not local.
        dispatcher.close(failure, !failure.resolveOrigin().local)
    }

    /**
     * Sends without a reply handler; an unbuildable message or a rejected send is silently dropped
     * and does not touch the watchdog.
     */
    fun consumeReply(request: MessageBuilder<*>) {
        val message = request.build(this).first
        if (message != null && dispatcher.send(message, messenger) != null) {
            acknowledge(message)
        }
    }

    internal fun acknowledge(message: Envelope?) {
        // Strict messages never refresh the watchdog.
        if (!message.isStrict) {
            watchdog.acknowledge()
        }
    }

    fun disconnect(reason: String = "says goodbye") {
        connector.disconnect(reason)
    }

    fun connectWith(block: ClientConnection.() -> MessageBuilder<*>) {
        consumeReply(this.block())
    }

    override fun close(clear: Boolean) {
        // With a null reason, dispose neither notifies the connector nor logs.
        dispose(null, clear)
    }

    fun dispose(reason: Any?, clear: Boolean = false) {
        // The check and the setting of closing happen together under the lock, so only one caller
        // passes. A caller also returns early if the dispatcher was already dead, in which case
        // the watchdog is not closed here.
        val wasDisposed = synchronized(this) {
            disposed.also {
                closing = true
            }
        }
        if (wasDisposed) return
        watchdog.close(clear)
        // A reason goes to the connector together with the known capabilities. Without
        // capabilities it is only logged once as a warning.
        if (reason != null) {
            val current = capabilities
            if (current != null) {
                connector.dispose(current, reason)
                return
            }
            environment.log.logOnce(Log.WARN, asThrowable(reason), "Disposed connection: %s", this)
        }
    }

    /**
     * A long-lived dispatcher never reports the connection as alive, whatever its own state.
     */
    val isAlive: Boolean get() = !dispatcher.isLongLived && dispatcher.isAlive

    private fun negotiateProtocol(protocol: ProtocolVersion) {
        val before = negotiator.defaultProtocol
        // negotiateProtocol runs first in negotiate, so capabilities are parsed with the protocol
        // state this call leaves behind.
        negotiator.removeProtocol(protocol)
        val log = connector.log
        val unchanged = protocol == before
        // Logs only when the requested protocol differs from the previous default.
        if (log != null && !unchanged && log.isLoggable(Log.INFO)) {
            val entry = log.format("Negotiated protocol: %s -> %s: %s", before, protocol, this)
            if (entry is LogEntry) {
                log.write(log.tag, Log.INFO, entry)
            } else if (entry != null) {
                log.writeMessage(log.tag, Log.INFO, entry)
            }
        }
    }

    val clientSession: DefaultClient
        get() = connector.client

    val targetName: String
        get() = connector.targetName

    fun warnIfStale(message: Envelope?) {
        if (message != null) {
            val version = encoder.parseVersion(message.bundle.getValue(BundleKeys.TIMESTAMP), negotiator.defaultProtocol)
            if (null != version) {
                val local = System.currentTimeMillis()
                // From protocol3_0 on, the device time is compared, and before that the server
                // time.
                val remote = if (message.isProtocolAtLeast(protocol3_0)) version.deviceTime else version.serverTime
                // Example: local 10000 and remote 8000 give 2000 ms, which is over 1500 and warns,
                // while 1000 ms or any negative skew stays silent.
                val skewMs = local - remote
                val log = clientSession.log
                if (log != null && skewMs > 1500L && log.isLoggable(Log.WARN)) {
                    val entry = log.format("Incoming message is ~%dms old: %s << %s -> %s", skewMs,
                            ServerTimestamp.FORMATTER.format(remote), ServerTimestamp.FORMATTER.format(local), message)
                    if (entry is LogEntry) {
                        log.write(log.tag, Log.WARN, entry)
                    } else if (entry != null) {
                        log.writeMessage(log.tag, Log.WARN, entry)
                    }
                }
                // The client's clock skew is updated for every parsed timestamp, whether or not a
                // warning was logged.
                setClockSkew(version)
            }
        }
    }

    private fun notifyCapabilities(capabilities: RenbezaCapabilities?) {
        connector.client.run {
            // Capability changes reach listeners asynchronously through the client manager's post
            // on the client handler, not on the calling thread.
            clientManager.post(clientOptions.clientHandler, 25, CapabilitiesCallback(this, this@ClientConnection, capabilities))
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun createTarget(message: Envelope): SdkInfo? = encoder.parseDescriptor(message.bundle.getValue(BundleKeys.DESCRIPTOR),
            message.protocol, targetApp.toComponentName().packageName, targetApp)

    fun capabilitiesFor(message: Envelope, initial: Boolean): RenbezaCapabilities? {
        val protocol = message.protocol
        val bundle = message.bundle
        // A missing or unparsable descriptor aborts with InvalidDataException.
        val sdkInfo = createTarget(message)
                ?: throw InvalidDataException(protocol, bundle, BundleKeys.DESCRIPTOR?.key, null)
        return encoder.parseConfig(bundle.getValue(BundleKeys.CAPABILITIES), connector.targetName, sdkInfo, initial, protocol)
    }

    /**
     * Returns the capabilities and a change flag: (null, null) without a message or connection,
     * (current, null) when the descriptor is absent or the status disables capabilities, (merged,
     * true) after a change, and (previous, false) otherwise.
     */
    fun updateCapabilities(message: Envelope?): Pair<RenbezaCapabilities?, Boolean?> {
        // Stays null unless readiness was already known before this update.
        var afterRev: TerminalReadiness? = null
        if (message != null && connector.isConnected) {
            if (message.bundle.getValue(BundleKeys.DESCRIPTOR) != null && isEnabledFor(message)) {
                val before = capabilities
                // The parse is marked initial only when no capabilities existed yet.
                val after = CapabilityMerger.mergeCapabilities(before, capabilitiesFor(message, before == null))
                val now = System.currentTimeMillis()
                if (before != after) {
                    after?.applyTimestamp(now)
                    capabilities = after
                    val beforeRev = before?.readiness
                    // Readiness is only compared when it was known before
                    if (beforeRev != null && after != null) {
                        afterRev = after.readiness
                    }
                    // Also true when neither readiness is known, so the shorter log line is used.
                    val syncReadiness = beforeRev == afterRev
                    val log = connector.log
                    // INFO only for unrestricted capabilities whose readiness is unchanged,
                    // unknown or ready; anything else, including null capabilities, logs at WARN.
                    val niceLevel = if (after != null && after.isUnrestricted && (syncReadiness || afterRev == null || afterRev.ready)) Log.INFO else Log.WARN
                    if (log != null && log.isLoggable(niceLevel)) {
                        val entry = if (!syncReadiness) {
                            log.format("Capabilities and readiness updated: %s -> %s", after, afterRev)
                        } else {
                            log.format("Capabilities: %s", after)
                        }
                        if (entry is LogEntry) {
                            log.write(log.tag, niceLevel, entry)
                        } else if (entry != null) {
                            log.writeMessage(log.tag, niceLevel, entry)
                        }
                    }
                    return Pair(after, true)
                }
                // An unchanged merge still refreshes the timestamp of the existing capabilities.
                before?.applyTimestamp(now)
                return Pair(before, false)
            }
            return Pair(capabilities, null)
        }
        return Pair(null, null)
    }

    val messageHub: MessageHub get() = negotiator

    private fun failureFrom(message: Envelope): FailureImpl? {
        // Only ResultBundle replies can carry a remote failure; everything else yields null.
        return if (message is ResultBundle) {
            errorFactory.fromBundle(createTarget(message), message.id, message.failure, negotiator.defaultProtocol)
        } else {
            null
        }
    }

    /**
     * Maps the outcome of a message to a failure, or to null on success. A null result does not
     * mean nothing happened, because capabilities may have been updated.
     */
    internal fun buildFailure(type: String, message: Envelope?, exception: Exception?): FailureException? {
        warnIfStale(message)
        return when (exception) {
            is MessageException -> exception.cause as? FailureException
                    ?: FailureImpl.create(exception.cause ?: "stopped by ${exception.tierOfRemoteFlag}").asFailureException()
            is ProtocolMismatch -> toFailure(exception)
            is MessageFailureException -> if (exception.status.isLenient) {
                FailureImpl.create(exception).asFailureException()
            } else {
                toFailure(exception)
            }
            // Without an exception, the checks below run in order, and the first match wins.
            null -> when {
                null == message -> newFailure(470, "no $type")
                0 != message.code -> newFailure(470, "invalid $type")
                // A protocol differing from the default only counts as a mismatch while connected.
                message.protocol != negotiator.defaultProtocol && connector.isConnected ->
                    toFailure(FailureImpl.create(ProtocolMismatch(message)).asFailureException())
                // The default request id marks a remote disconnect: code 490, with detailed code
                // 78 reported as logout and anything else as eviction.
                message.id == ResponseCodes2.DEFAULT.requestId -> {
                    val remoteFailure = failureFrom(message)
                    if (remoteFailure != null) {
                        val reason = if (remoteFailure.detailedCode == 78) "logout" else "remotely evicted"
                        FailureImpl(code = 490, detailedCode = remoteFailure.detailedCode, origin = remoteFailure.origin,
                                reason = reason, cause = remoteFailure.asFailureException())
                    } else {
                        FailureImpl(code = 490, detailedCode = 76, origin = Tier.REMOTE, reason = "remotely disconnected")
                    }.asFailureException()
                }
                // A failure field paired with a SUCCEEDED status still counts as success and
                // yields null.
                message is ResultBundle && null != message.failure ->
                    if (encoder.parseRequestType(message.bundle.getValue(BundleKeys.STATUS), negotiator.defaultProtocol) != RequestType.SUCCEEDED) {
                        val remoteFailure = failureFrom(message)
                        if (remoteFailure != null) {
                            // The failure is recorded in FailureQuarantine against the current
                            // capabilities. Local failures are also passed to toFailure with the
                            // result discarded, and the recorded failure is returned either way.
                            val recorded = FailureQuarantine.recordFailure(remoteFailure.asFailureException(), capabilities)
                            if (remoteFailure.isLocalFailure()) {
                                toFailure(recorded)
                            }
                            recorded
                        } else {
                            newFailure(450, "remote failure")
                        }
                    } else {
                        null
                    }
                else -> {
                    // A plain successful message may carry new capabilities, and listeners are
                    // notified only when the merge changed them.
                    val (caps, changed) = updateCapabilities(message)
                    if (changed == true) {
                        notifyCapabilities(caps)
                    }
                    null
                }
            }
            else -> toFailure(exception)
        }
    }

    fun setClockSkew(time: ServerTimestamp) {
        clientSession.clockSkew = time
    }

    val clockSkew get() = clientSession.clockSkew

    fun getTimeoutMillis() = dispatcher.timeoutMillis

    // A missing flag counts as enabled, an unreadable one as disabled
    fun isEnabledFor(message: Envelope): Boolean {
        val bundle = message.bundle.getValue(BundleKeys.STATUS)
        val enabled: Boolean? = if (bundle != null && !bundle.isEmpty) {
            try {
                bundle.getValue(BundleKeys.Status.HAS_CAPABILITIES) != false
            } catch (e: Throwable) {
                null
            }
        } else {
            null
        }
        return enabled ?: false
    }

    fun currentFailure(debounce: Boolean = false): FailureImpl? {
        val failure = lastFailure
        // With debounce, reading an existing failure also counts as watchdog traffic.
        if (debounce && failure != null) {
            watchdog.acknowledge()
        }
        return failure
    }

    /**
     * Always returns its argument unchanged and only logs a warning when it no longer matches the
     * current capabilities.
     */
    internal fun confirmCapabilities(capabilities: RenbezaCapabilities?): RenbezaCapabilities? {
        val current = this.capabilities
        if (current != capabilities) {
            environment.log.log(Log.WARN, "Capabilities have changed concurrently: %s !~ %s: %s", capabilities, current, this)
        }
        return capabilities
    }

    override val connected: Boolean
        get() = connector.isConnected
    override val disposed: Boolean
        get() = closing || !dispatcher.isAlive
    val protocol: ProtocolVersion get() = negotiator.defaultProtocol

    fun newFailure(code: Int, reason: String, detailedCode: Int = 0, origin: Tier = Tier.REMOTE, busy: Boolean = false): FailureException =
            connector.buildFailure(code, reason, detailedCode, origin, busy)

    internal fun toFailure(exception: Exception?, origin: Tier? = null): FailureException =
            connector.toFailure(exception, origin)

    override fun toString() = describeNamed(
            "ClientConnection",
            connector.targetName,
            negotiator.defaultProtocol,
            targetApp.toComponentName(),
            stickiness,
            connector,
            dispatcher,
            isAlive)

    /**
     * Follows the latest capabilities, so createTarget and componentName can change after each
     * capability update.
     */
    val targetApp: RenbezaTargetApp get() = capabilities?.sdkInfo?.targetApp ?: defaultTargetApp

    override val componentName: ComponentName get() = targetApp.toComponentName()
}

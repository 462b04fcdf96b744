/*
 * Connects this process to remote Messengers through a Handler on either a supplied Looper or a
 * private daemon HandlerThread. Outgoing envelopes are turned into Messages by the MessageHub and
 * sent with a duplicate-sequence check, while incoming ones go through the Handler callback into
 * ReplyDispatch. Requests register a PendingRequests entry before sending so that replies or
 * failures can reach the caller's callback. A shared bit set of closed flags, guarded by one lock,
 * decides when the bridge counts as busy. fail tears everything down only once: pending requests,
 * receiver, handler and looper thread.
 */
package io.renbeza.client.meta.messaging

import android.os.DeadObjectException
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.PersistableBundle
import android.os.TransactionTooLargeException
import android.util.Log
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.logging2.LogProvider
import io.renbeza.client.meta.logging2.Logger
import io.renbeza.client.meta.logging2.levelFor
import io.renbeza.client.meta.util.BoundedCache
import io.renbeza.client.meta.util.Disposable
import io.renbeza.client.meta.util.MutableTimePoint
import io.renbeza.client.meta.util.Named
import io.renbeza.client.meta.util.describe
import io.renbeza.client.meta.util.isUnusableLooper
import io.renbeza.client.meta.util.launch
import io.renbeza.client.meta.util.postAtLog
import io.renbeza.client.meta.util.postDelayedAtLog
import io.renbeza.client.meta.message.logTag
import io.renbeza.client.meta.message.readId
import java.lang.ref.WeakReference

/**
 * disconnect is called at most once with success, from onDisconnect, and is cleared afterwards;
 * receiver is told of a teardown with a null envelope and the failure.
 */
class MessengerBridge(
    internal val factory: MessageHub,
    private var disconnect: ((MessageId) -> Envelope?)? = null,
    internal val receiver: (MessengerBridge, Envelope?, Exception?) -> Unit
) : Named, LogProvider {

    /**
     * lastReceived and lastTrackedReceived are written elsewhere in the package; lastActivity and
     * lastTrackedActivity combine them with the send times.
     */
    var lastReceived: Long = 0L
        internal set
    var lastTrackedReceived: Long = 0L
        internal set
    var lastSent: Long = 0L
        private set
    /**
     * Updated only for messages that isUntracked rejects, so untracked traffic moves lastSent but
     * not lastTracked.
     */
    var lastTracked: Long = 0L
        private set

    /**
     * Bit set read under lock: 1 is added by fail, 2 when the looper thread's loop ends, 4 by
     * onDisconnect; any set bit makes isBusy true.
     */
    private var closedFlags: Int = 0

    /**
     * Written by the looper thread in onLooperPrepared and polled by the lazy looper on other
     * threads, hence volatile.
     */
    @Volatile
    internal var preparedLooper: Looper? = null

    internal val options = factory.options
    internal val pending = PendingRequests(this)

    override val name: String = factory.name
    override val log: Logger = options.log + "msg"
    private val closeReason = MutableTimePoint<String>()
    internal var receivedCache = BoundedCache<Sequence>()
    /**
     * Remembers recently sent sequences so sendRaw can spot a sequence that goes out twice.
     */
    private val sentCache = BoundedCache<Sequence>()

    /**
     * Each incoming message is handed to ReplyDispatch. Returning false while busy lets the
     * Handler's own handleMessage run as well, per Handler.Callback rules.
     */
    internal val callback = object : Handler.Callback {
        override fun toString(): String = name
        override fun handleMessage(msg: Message): Boolean {
            launch(name = "msg", block = ReplyDispatch(this@MessengerBridge, msg))
            return !isBusy
        }
    }

    private val lock = Any()

    /**
     * Null when an external Looper was usable, since nothing then needs its own thread to be
     * failed or disposed.
     */
    internal var thread: LooperThread?

    init {
        // A usable configured Looper is attached at once; otherwise a daemon LooperThread is
        // started and attaches its looper from onLooperPrepared.
        thread = when (val predefined = options.looper().let {
            if (isUnusableLooper(it)) null else it
        }) {
            null -> LooperThread().apply {
                isDaemon = true
                start()
            }
            else -> {
                attachLooper(predefined)
                null
            }
        }
    }

    /**
     * The first access blocks the calling thread until attachLooper has run, either in init or on
     * the new thread.
     */
    internal val looper: Looper by lazy {
        val start = System.currentTimeMillis()
        // Busy-waits until the looper thread has attached its looper.
        while (preparedLooper == null) {
        }
        val waited = System.currentTimeMillis() - start
        // Waits longer than 50 ms are logged at debug level, for example an 80 ms wait; a 30 ms
        // wait passes silently.
        if (waited > 50L) {
            if (log.isLoggable(Log.DEBUG)) {
                val entry: Any? = log.message(
                    "__92df020709e6f2c165f1fba9a3f40ba7__%d__7f7f04ea72e5178b38fc412de41496da66d729891b73b6a0917ff126db34b988__%s",
                    waited, this
                )
                if (entry is LogMessage) {
                    log.write(log.tag(), Log.DEBUG, entry)
                } else if (entry != null) {
                    log.writeFormat(log.tag(), Log.DEBUG, entry)
                }
            }
        }
        preparedLooper!!
    }

    /**
     * Built lazily on the looper, so the first use of handler, messenger, isConnected or toString
     * may block until the looper exists.
     */
    internal val handler: BridgeHandler by lazy {
        BridgeHandler(this, log)
    }

    /**
     * This Messenger is passed to factory.toMessage on every send, so the other side gets a way to
     * reply into this handler.
     */
    val messenger: Messenger by lazy {
        Messenger(handler)
    }

    val isIdle: Boolean
        get() = pending.requests.isEmpty()

    internal fun identity(): String = "$name:l${System.identityHashCode(looper)}"

    fun isPending(remote: Messenger, sequence: Sequence): Boolean =
        pending.lookup(remote, sequence).isActive

    /**
     * The type string is the policy code when there is one, otherwise one of two fixed strings
     * chosen by isReplyRequired; on failure null is returned and the error is already logged.
     */
    fun send(message: Envelope, remote: Messenger?): Sequence? =
        sentSequence(sendRaw(
            message,
            remote,
            message.policy?.code ?: when (message.isReplyRequired) {
                true -> "__f36d9708457c993fed28d7c54830b7fe__"
                else -> "__3362caa01862be8c66bb8c02edf6626d__"
            }
        ))

    fun ping(): Boolean = messenger.binder.pingBinder()

    /**
     * Alive binder alone is not enough: a failed handler or a disposed looper thread also reports
     * disconnected.
     */
    val isConnected: Boolean get() =
            messenger.binder.isBinderAlive && handler.isAvailable()

    /**
     * Flag 4 makes the bridge busy first. The one farewell message goes out with the type string
     * that sendRaw lets past the busy check. disconnect is cleared only after that works, so a
     * throwing callback stays set and is only logged.
     */
    internal fun onDisconnect(id: MessageId, remote: Messenger?) {
        markClosed(4)
        try {
            val message = disconnect?.invoke(id)
            if (message != null) {
                sendRaw(message, remote, "__bd16035a64b7adb961e0d7efe16a9604__")
            }
            disconnect = null
        } catch (e: Exception) {
            log.log(
                6, e,
                "__1b8d7bd38f9139b35e00de549fb0e643dfdc98e2a403757001aca391fd3b63386fc7b17f779dfacaeb60ecfb5d5b3ffd__%s__1b98ce22e8b882a24b047a8c7358d911__%s__8aa66d15da883ea3d1cdb08189e64d68__%s__1b98ce22e8b882a24b047a8c7358d911__%s",
                id, "__bd16035a64b7adb961e0d7efe16a9604__", remote ?: "?", this
            )
        }
    }

    /**
     * Turns on message logging of the looper through the bridge logger when options ask for it;
     * fail turns it off again.
     */
    internal fun attachLooper(newLooper: Looper) {
        preparedLooper = newLooper
        if (options.isLogging) {
            newLooper.setMessageLogging(log)
        }
    }

    /**
     * The returned Runnable can be passed to cancel to remove it before it runs.
     */
    fun postDelayed(delay: Long = 0L, name: String? = null, block: () -> Unit): Runnable? =
        handler.postDelayedAtLog(delay, log, name, block = block)

    fun post(name: String? = null, block: () -> Unit): Runnable? =
        handler.postAtLog(log, name, block)

    /**
     * Yields exactly one non-null side: the sent sequence, or a SendException that has already
     * been logged. No exception leaves this method.
     */
    fun sendRaw(
        message: Envelope,
        remote: Messenger?,
        type: String
    ): Pair<Sequence?, SendException?> {
        val result: Any = try {
            // Only the onDisconnect type string may send while busy; every other send fails at
            // once.
            if (isBusy && type != "__bd16035a64b7adb961e0d7efe16a9604__") {
                SendException(message, "__00f18ff786ec2b604e710efdfc788d04__")
            } else {
                val sequence = message.sequence
                // The sequence is recorded before the message is sent, so it stays in sentCache
                // even if the send below throws.
                val (sentAt) = sentCache.put(sequence)
                if (sentAt != 0L) {
                    val duplicate = SendException(
                        message,
                        "__2f0d5ad108908d456ef685a7957178af34661e21ac7b42f61904e37e0561b80473dd01610992511f5a814535bb2596c0__: $sequence",
                        remote = false
                    )
                    // In long-lived mode a repeat is thrown into the SendException catch below and
                    // returned as a failure; otherwise it is only warned about and still sent.
                    if (options.isLongLived) {
                        throw duplicate
                    }
                    if (log.isLoggable(Log.WARN)) {
                        val entry: Any? = log.message(
                            duplicate,
                            "__949fbae1909e5fb64cab1757ac2dedde__%s__6023faa170dda310f4d34ce56a0e9ce5__%s__9f11c515c6930cad629f5081e6ddb976__%d__f36712e395d9a0e69172c2f3faa63f22__%s__1b98ce22e8b882a24b047a8c7358d911__%s",
                            type,
                            sequence,
                            System.currentTimeMillis() - sentAt,
                            sentCache,
                            message
                        )
                        if (entry is LogMessage) {
                            log.write(log.tag(), Log.WARN, entry)
                        } else if (entry != null) {
                            log.writeFormat(log.tag(), Log.WARN, entry)
                        }
                    }
                }
                val sent = if (remote != null) {
                    val bundle = factory.toMessage(message, messenger)
                    // The log level depends on the message, with 2 as the second argument; the
                    // full bundle is logged only with options.isLogging on.
                    val level = levelFor(message, 2)
                    if (log.isLoggable(level)) {
                        val entry: Any? = if (options.isLogging) {
                            log.message(
                                "__949fbae1909e5fb64cab1757ac2dedde__%s__8aa66d15da883ea3d1cdb08189e64d68__%s__1b98ce22e8b882a24b047a8c7358d911__%s",
                                type, message, bundle
                            )
                        } else {
                            log.message(
                                "__949fbae1909e5fb64cab1757ac2dedde__%s__8aa66d15da883ea3d1cdb08189e64d68__%s",
                                type, message
                            )
                        }
                        if (entry is LogMessage) {
                            log.write(log.tag(), level, entry)
                        } else if (entry != null) {
                            log.writeFormat(log.tag(), level, entry)
                        }
                    }
                    remote.send(bundle)
                    // Timestamps move only after remote.send returned without throwing.
                    val now = System.currentTimeMillis()
                    lastSent = now
                    if (!isUntracked(message)) {
                        lastTracked = now
                    }
                    sequence
                } else {
                    null
                }
                // sent is null only for a null remote, which becomes a failure rather than a
                // silent no-op.
                sent ?: SendException(message, "__3224cb76e9129390863b35d533cc468a__")
            }
        } catch (e: DeadObjectException) {
            // A dead remote binder is marked as a remote failure by the last argument; an
            // oversized transaction below is marked local.
            SendException(message, "__a5248f60ad628c3ad158f4ea24ec5040__", e, true)
        } catch (e: SendException) {
            e
        } catch (e: TransactionTooLargeException) {
            SendException(
                message,
                "__2f0d5ad108908d456ef685a7957178af7729f409bfdbb430a354b5598b86ff78abcaa6b1655e32c62ac3b43e23850723__",
                e,
                false
            )
        } catch (e: Exception) {
            SendException(message, "__1544936e05c5321a5690db2427065720__", e)
        }
        // Every failure path, including the busy and null-remote cases, is logged at level 6
        // before it is returned.
        return if (result is SendException) {
            log.log(
                6, result,
                "__949fbae1909e5fb64cab1757ac2dedde__%s__7cde2062f7cac510f6e00b75e22ab3c4__%s",
                type, message
            )
            Pair(null, result)
        } else {
            Pair(result as Sequence, null)
        }
    }

    /**
     * The result is a MessageException; a SendException keeps its own remote flag, and other
     * exceptions take the remote argument.
     */
    fun fail(e: Exception, remote: Boolean = false): Boolean {
        val exception = when (e) {
            is MessageException -> e
            is SendException -> MessageException(e.message, e, e.remote)
            else -> MessageException(e.message, e, remote)
        }
        // markClosed(1) is non-null only the first time flag 1 is added, so the teardown runs once
        // and later calls return false.
        if (markClosed(1) != null) {
            pending.failAll(exception)
            receiver(this, null, exception)
            // The handler drops queued work and the looper thread quits safely, which ends its run
            // and adds flag 2.
            handler.fail(exception)
            thread?.fail(exception)
            if (options.isLogging) {
                preparedLooper?.setMessageLogging(null)
            }
            if (log.isLoggable(Log.INFO)) {
                val entry: Any? = log.message(
                    exception,
                    "__eef8759d8ab31c86dc0eda61f94059e7fc92a43eaa0823c678516a7dec00756d__%s__1b98ce22e8b882a24b047a8c7358d911__%s",
                    e.message, this
                )
                if (entry is LogMessage) {
                    log.write(log.tag(), Log.INFO, entry)
                } else if (entry != null) {
                    log.writeFormat(log.tag(), Log.INFO, entry)
                }
            }
            return true
        }
        return false
    }

    val binder: IBinder get() = messenger.binder

    /**
     * For example, received at 1000 and sent at 1500 gives 1500.
     */
    val lastActivity: Long get() = lastReceived.coerceAtLeast(lastSent)

    val lastTrackedActivity: Long get() = lastTrackedReceived.coerceAtLeast(lastTracked)

    fun pendingCount(remote: Messenger): Int = pending.count(remote)

    fun pendingCount(remote: Messenger, tag: String): Int = pending.count(remote, tag)

    /**
     * A reply without replyTo fails in sendRaw with the null-remote error, and null is returned.
     */
    fun sendReply(reply: Envelope): Sequence? =
        sentSequence(sendRaw(reply, reply.replyTo, "__f36d9708457c993fed28d7c54830b7fe__"))

    fun request(
        message: Envelope,
        remote: Messenger,
        replyTimeout: Long = options.replyTimeout,
        reply: (MessengerBridge, Envelope?, Exception?) -> Unit
    ): Sequence? = launch(name = "msg") {
        // The label and the timeout are appended to the type string, so logs of a request show
        // both.
        val label = message.policy?.label ?: "__f36d9708457c993fed28d7c54830b7fe__"
        // The pending entry is added before the send, so an early reply finds it. On failure the
        // entry is released and the reply callback gets the error at once.
        pending.add(remote, message, replyTimeout, reply)
        val (sequence, error) = sendRaw(message, remote, "__97355ddc48b446b602bc5ccb6cccc5b5__ $label < $replyTimeout")
        if (sequence != null) {
            sequence
        } else {
            // Release comes before the callback, so the callback never sees its own request still
            // pending.
            pending.release(remote, message.sequence)
            reply(this, null, error)
            null
        }
    }

    /**
     * The reply is built by the factory from the original message, using its protocol unless one
     * is given, and goes to the original sender's replyTo.
     */
    fun reply(
        message: Envelope,
        reply: Map<DataKey<PersistableBundle>, PersistableBundle>,
        protocol: Protocol? = null
    ): Sequence? =
        sentSequence(sendRaw(
            factory.createReply(message, reply, protocol ?: message.protocol),
            message.replyTo,
            "__0a2e96889ab129d8e7e28ed28216add6__ $message"
        ))

    /**
     * Builds the envelope through the factory and goes through the envelope request, with the same
     * pending-entry handling.
     */
    fun request(
        id: MessageId,
        data: Map<DataKey<PersistableBundle>, PersistableBundle>,
        remote: Messenger,
        protocol: Protocol = factory.defaultProtocol,
        replyTimeout: Long = options.replyTimeout,
        tag: String? = null,
        reply: (MessengerBridge, Envelope?, Exception?) -> Unit
    ): Sequence? = request(factory.create(id, data, protocol, tag), remote, replyTimeout, reply)

    /**
     * Like the envelope send, this returns null on any failure rather than throwing.
     */
    fun send(
        id: MessageId,
        data: Map<DataKey<PersistableBundle>, PersistableBundle>,
        remote: Messenger?,
        protocol: Protocol = factory.defaultProtocol,
        tag: String? = null
    ): Sequence? = send(factory.create(id, data, protocol, tag), remote)

    fun cancel(runnable: Runnable) {
        handler.removeCallbacks(runnable)
    }

    /**
     * Only records the reason; nothing is torn down until shutdown or fail runs.
     */
    fun close(reason: String) {
        closeReason.set(reason)
    }

    /**
     * A reason stored by close wins and is always marked remote, ignoring the remote argument; the
     * reason lambda runs only when none is stored.
     */
    fun shutdown(remote: Boolean = false, reason: () -> String): Boolean {
        val current = closeReason.value
        val (text, isRemote) = if (current != null) {
            Pair(current, true)
        } else {
            Pair(reason(), remote)
        }
        return fail(MessageException(text, remote = isRemote))
    }

    // Adds the given flags; yields null when all of them were already set.
    internal fun markClosed(closed: Int): Int? = synchronized(lock) {
        val current = closedFlags
        // Example: flags 0b001 plus 0b100 is new, so 0b101 is stored and returned; flags 0b101
        // plus 0b001 is already set, so null is returned.
        val already = current != 0 && closed != 0 && (current and closed) == closed
        val updated = current or closed
        closedFlags = updated
        if (already) null else updated
    }

    fun release(remote: Messenger, sequence: Sequence): Boolean =
        pending.release(remote, sequence)

    /**
     * Unlike send, the type string prefers the policy label over its code, and a failure is thrown
     * to the caller rather than turned into null.
     */
    fun sendOrThrow(message: Envelope, remote: Messenger?): Sequence? {
        val pair = sendRaw(message, remote, message.policy?.label ?: when {
            message.isReplyRequired -> "__f36d9708457c993fed28d7c54830b7fe__"
            else -> "__3362caa01862be8c66bb8c02edf6626d__"
        })
        val exception = pair.second
        return when {
            exception != null -> throw exception
            else -> pair.first
        }
    }

    override fun toString(): String {
        val reason = closeReason.value
        val connected: Boolean = isConnected
        val handlerName = handler.summary(reason == null)
        val flags = closedFlags
        // Flags are shown in binary padded to three digits: 5 gives "c:101", 2 gives "c:010", and
        // 0 leaves the part out.
        return describe(
            connected,
            reason,
            handlerName,
            if (flags == 0) null else "c:" + Integer.toBinaryString(flags).padStart(3, '0'),
            forceFeedback = isBusy || closeReason.hasValue
        )
    }

    /**
     * Reading isConnected inside the lock may force the lazy handler and looper, so this can block
     * until the looper is attached.
     */
    val isBusy: Boolean get() = synchronized(lock) { closedFlags != 0 || !isConnected }

    /**
     * The thread takes the bridge name, which toString uses to leave the name out when they are
     * equal.
     */
    inner class LooperThread : HandlerThread(this@MessengerBridge.name), Disposable {
        @Volatile
        var reason: String? = null

        /**
         * Runs on the new thread before its loop starts, releasing anyone waiting in the lazy
         * looper.
         */
        override fun onLooperPrepared() {
            attachLooper(this.looper)
        }

        /**
         * Only the first failure is recorded; quitSafely lets messages that are already due run
         * before the loop ends.
         */
        fun fail(h: MessageException) {
            if (reason == null) {
                reason = h.message
                this.looper.quitSafely()
            }
        }

        /**
         * The thread also counts as disposed once it has ended, or while its thread id is still -1
         * because it has no looper yet.
         */
        override val disposed: Boolean get() = reason != null || !isAlive || threadId == -1

        /**
         * After the loop ends, the exit is logged at level 2 if the bridge was already busy and at
         * level 6 otherwise, and flag 2 is added.
         */
        override fun run() {
            this@MessengerBridge.launch(name = "msg") {
                super.run()
                val level = if (isBusy) 2 else 6
                if (log.isLoggable(level)) {
                    val entry: Any? = log.message(
                        "__ca9d40829e2f201e40fd30301651b8618fd0ad39f1ffe58035f8b185bcdcfd27__%s__1b98ce22e8b882a24b047a8c7358d911__%s",
                        this@LooperThread, this@MessengerBridge
                    )
                    if (entry is LogMessage) {
                        log.write(log.tag(), level, entry)
                    } else if (entry != null) {
                        log.writeFormat(log.tag(), level, entry)
                    }
                }
                markClosed(2)
            }
        }

        override fun toString(): String {
            val threadName = this.name
            val bridgeName = this@MessengerBridge.name
            return describe(identity(), if (threadName == bridgeName) null else threadName, reason)
        }
    }

    /**
     * Holds the bridge only weakly. It runs on the bridge's looper with the bridge's callback, so
     * incoming messages go to ReplyDispatch.
     */
    class BridgeHandler(bridge: MessengerBridge, private val log: Logger) :
        Handler(bridge.looper, bridge.callback), Named, Disposable {

        @Volatile
        var failReason: String? = null
            private set

        /**
         * Computed once on first use; "mbh" stands in when the bridge has already been collected.
         */
        override val name: String by lazy(LazyThreadSafetyMode.NONE) {
            bridge()?.let { "${it.identity()}:b${System.identityHashCode(it.binder)}" } ?: "mbh"
        }

        private val bridgeRef = WeakReference(bridge)

        /**
         * True only while the bridge exists, the handler has not failed, and there is either no
         * own thread or a thread that is not disposed.
         */
        fun isAvailable(): Boolean {
            val bridge = bridge()
            if (bridge != null && failReason == null) {
                val thread = bridge.thread
                if (thread == null || !thread.disposed) {
                    return true
                }
            }
            return false
        }

        fun fail(reason: Exception) {
            if (failReason == null) {
                failReason = reason.message
                // A null token removes every queued callback and message, so nothing posted
                // earlier runs after a failure.
                removeCallbacksAndMessages(null)
            }
        }

        fun bridge(): MessengerBridge? = bridgeRef.get()

        fun summary(withReason: Boolean): String {
            val text = if (disposed) "!$name" else name
            if (withReason && failReason != null) {
                return "$text ($failReason)"
            }
            return text
        }

        override val disposed: Boolean get() = failReason != null

        /**
         * Handler send and post calls end up here, so this catches every message that cannot be
         * queued. The id and replyTo are read first, since the framework recycles a message the
         * queue refuses.
         */
        override fun sendMessageAtTime(msg: Message, uptimeMillis: Long): Boolean {
            val id = readId(msg)
            val sender = msg.replyTo
            return if (!super.sendMessageAtTime(msg, uptimeMillis)) {
                val bridge = bridge()
                val reason = failReason
                val bridgeName: Any = if (bridge != null) bridge.thread ?: bridge.identity() else "?"
                val description = bridge?.toString() ?: "no bridge"
                // The first refusal on a handler that has not failed is an error and fails the
                // handler; later refusals are only warnings with the stored reason.
                if (reason == null) {
                    val offense = IllegalStateException(
                        "__84f90471f8320d8aa5dc033f8c1f1d16f43d576b118fef034219777d4ee8053d__: $bridgeName - $description"
                    )
                    log.log(
                        6,
                        offense,
                        "__1b8d7bd38f9139b35e00de549fb0e643dfdc98e2a403757001aca391fd3b63386fc7b17f779dfacaeb60ecfb5d5b3ffd__%s__1b98ce22e8b882a24b047a8c7358d911__%s__8aa66d15da883ea3d1cdb08189e64d68__%s__1b98ce22e8b882a24b047a8c7358d911__%s",
                        id, logTag(msg), bridgeName, "$description: ${offense.message}"
                    )
                    fail(offense)
                } else {
                    log.log(
                        5,
                        "__1b8d7bd38f9139b35e00de549fb0e643dfdc98e2a403757001aca391fd3b63386fc7b17f779dfacaeb60ecfb5d5b3ffd__%s__1b98ce22e8b882a24b047a8c7358d911__%s__8aa66d15da883ea3d1cdb08189e64d68__%s__1b98ce22e8b882a24b047a8c7358d911__%s",
                        id, logTag(msg), bridgeName, "$description: $reason"
                    )
                }
                // Each refused message triggers onDisconnect, but the disconnect callback only
                // sends something while it has not been cleared.
                bridge?.onDisconnect(id, sender)
                false
            } else true
        }

        override fun toString(): String = summary(false)
    }
}

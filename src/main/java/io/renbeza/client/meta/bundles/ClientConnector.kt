package io.renbeza.client.meta.bundles

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Messenger
import android.os.PersistableBundle
import io.renbeza.client.Capabilities
import io.renbeza.client.Failure
import io.renbeza.client.RenbezaTarget
import io.renbeza.client.RenbezaTargetApp
import io.renbeza.client.domain.Integrator
import io.renbeza.client.meta.codec.SessionCodec
import io.renbeza.client.meta.dispatch.ClientFailure
import io.renbeza.client.meta.dispatch.SessionCapabilities
import io.renbeza.client.meta.messaging.MessageId

/**
 * Holds the session of a client with the payment app: finds the installed target app, binds its
 * `io.renbeza.ServerService`, greets it (the reply carries the capabilities), and sends requests over its
 * `Messenger`, passing each reply to the callback waiting for that sequence number.
 */
class ClientConnector(private val context: Context, private val integrator: Integrator) {

    /**
     * Example for [candidatesFor]: a PRODUCTION integrator keeps PRODUCTION and ANY apps and drops
     * SANDBOX ones, while an ANY integrator keeps all of them. [installed] drops an app whose
     * service does not resolve.
     */
    companion object {
        /** No target app installed, or its service does not bind. */
        const val CODE_NO_TARGET = 310
        /** The session is not (or no longer) connected. */
        const val CODE_DISCONNECTED = 490

        /**
         * The target apps the [integrator] may use, in the order they are tried.
         */
        fun candidatesFor(integrator: Integrator): List<RenbezaTargetApp> =
                (integrator.targetApps ?: listTargetApps(integrator.label))
                        .filter { integrator.target == RenbezaTarget.ANY || it.target == RenbezaTarget.ANY || it.target == integrator.target }

        /**
         * The installed target apps among [candidates], found by resolving their service.
         */
        fun installed(context: Context, candidates: List<RenbezaTargetApp>): List<RenbezaTargetApp> =
                candidates.filter { context.packageManager.resolveService(Intent().setComponent(it.toTargetComponent()), 0) != null }
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Replies and the payment app's callbacks are all handled on the main thread.
     */
    private val replies = Messenger(Handler(Looper.getMainLooper()) { message ->
        val envelope = SessionCodec.read(message)
        // A reply carries the negated sequence of its request, so -5 answers request 5. Each
        // handler is removed and runs at most once.
        if (envelope.reply) pending.remove(-envelope.sequence)?.invoke(envelope)
        else callbacks[envelope.requestId]?.invoke(envelope)
        true
    })

    private val pending = HashMap<Int, (SessionCodec.Envelope) -> Unit>()

    private val callbacks = HashMap<String?, (SessionCodec.Envelope) -> Unit>()

    /**
     * Passes the callbacks the payment app sends during request [requestId] to [callback]; `null` stops.
     */
    fun onCallbacks(requestId: String, callback: ((SessionCodec.Envelope) -> Unit)?) {
        if (callback == null) callbacks.remove(requestId) else callbacks[requestId] = callback
    }

    /**
     * Answers a callback of the payment app.
     */
    fun answer(callback: SessionCodec.Envelope, extras: PersistableBundle?, failure: Failure?) {
        callback.replyTo?.send(SessionCodec.reply(callback, replies,
                if (failure == null) SessionCodec.TYPE_SUCCEEDED else SessionCodec.TYPE_FAILED, extras,
                failure?.let { SessionCodec.failureBundle(it.code, it.detailedCode, it.message) }))
    }

    private var sequence = 0

    private var service: Messenger? = null

    private var connection: ServiceConnection? = null

    private val waiting = ArrayList<(Capabilities?, Failure?) -> Unit>()

    var target: RenbezaTargetApp? = null
        private set

    var capabilities: SessionCapabilities? = null
        private set

    val connected: Boolean get() = service != null && capabilities != null

    /**
     * Connects unless connected, then passes the capabilities, or the failure, to [callback].
     */
    fun connect(callback: (Capabilities?, Failure?) -> Unit) {
        // Already connected: answer at once, without queueing.
        if (connected) return callback(capabilities, null)
        waiting += callback
        // A bind or hello is already under way; the queued callback is answered when it ends.
        if (connection != null) return
        val app = installed(context, candidatesFor(integrator)).firstOrNull()
                ?: return finishConnect(null, ClientFailure(CODE_NO_TARGET, message = "no payment app installed for $integrator"))
        target = app
        val link = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                service = Messenger(binder)
                hello(app)
            }

            override fun onServiceDisconnected(name: ComponentName) {
                // Fails the pending replies and the queued connects, and drops the binding.
                close(ClientFailure(CODE_DISCONNECTED, message = "payment app disconnected"))
            }
        }
        connection = link
        // `false` means no service connection will follow, so the queue is failed here.
        if (!context.bindService(Intent().setComponent(app.toTargetComponent()), link, Context.BIND_AUTO_CREATE)) {
            connection = null
            finishConnect(null, ClientFailure(CODE_NO_TARGET, message = "cannot bind ${app.packageName}"))
        }
    }

    private fun hello(app: RenbezaTargetApp) {
        val extras = PersistableBundle().apply {
            putString(SessionCodec.HEADER_INTEGRATOR, integrator.id)
            putString(SessionCodec.HEADER_CLIENT_PACKAGE, context.packageName)
        }
        send(SessionCodec.HELLO, null, extras) { reply ->
            val failure = if (reply == null) ClientFailure(CODE_DISCONNECTED, message = "no answer to hello") else SessionCodec.failureOf(reply)
            if (failure == null) {
                // Set before [finishConnect], so [connected] is already true inside the callbacks.
                capabilities = SessionCapabilities(app, reply?.extras ?: PersistableBundle())
                finishConnect(capabilities, null)
            } else {
                close(failure)
            }
        }
    }

    private fun finishConnect(capabilities: Capabilities?, failure: Failure?) {
        // Copy and clear first, so a callback that calls [connect] again joins a fresh queue.
        val callbacks = waiting.toList()
        waiting.clear()
        callbacks.forEach { it(capabilities, failure) }
    }

    /**
     * Takes the capabilities the payment app reported after a change of its state.
     */
    fun updateCapabilities(bundle: PersistableBundle): SessionCapabilities? =
            target?.let { app -> SessionCapabilities(app, bundle).also { if (service != null) capabilities = it } }

    /**
     * Sends message [id] with [extras]; [onReply] gets the reply, or `null` when it could not be sent.
     */
    fun send(id: MessageId, requestId: String?, extras: PersistableBundle?, onReply: ((SessionCodec.Envelope?) -> Unit)?) {
        val target = service
        if (target == null) {
            // Posted rather than run inline, so [onReply] never runs inside the caller's call to
            // [send].
            mainHandler.post { onReply?.invoke(null) }
            return
        }
        // Starts at 1, so requests do not use the sequence 0 that [close] gives its failure
        // envelopes.
        val next = ++sequence
        onReply?.let { pending[next] = it }
        try {
            target.send(SessionCodec.message(id, next, replies, SessionCodec.header(requestId), extras))
        } catch (e: Exception) {
            // Removed so that [close] does not fail this handler a second time.
            pending.remove(next)
            mainHandler.post { onReply?.invoke(null) }
        }
    }

    /**
     * Says goodbye to the payment app and unbinds it.
     */
    fun disconnect(reason: String?) {
        // Sent before [close] clears [service]; no reply is awaited.
        if (service != null) send(SessionCodec.DISCONNECT, null, PersistableBundle().apply { putString(SessionCodec.FAILURE_MESSAGE, reason) }, null)
        close(ClientFailure(CODE_DISCONNECTED, message = reason ?: "disconnected"))
    }

    private fun close(failure: Failure) {
        // unbindService throws IllegalArgumentException for a connection that is not bound; that
        // is ignored here.
        connection?.let { link -> try { context.unbindService(link) } catch (e: IllegalArgumentException) { } }
        connection = null
        service = null
        capabilities = null
        // Every waiting reply gets a FAILED envelope carrying [failure], so no sender waits
        // forever.
        val waitingReplies = pending.values.toList()
        pending.clear()
        waitingReplies.forEach { it(SessionCodec.Envelope(SessionCodec.PING, 0, 0, null, SessionCodec.header(null, SessionCodec.TYPE_FAILED), null,
                SessionCodec.failureBundle(failure.code, failure.detailedCode, failure.message))) }
        finishConnect(null, failure)
    }

}

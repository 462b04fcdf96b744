/*
 * Routes action calls between processes. On the sending side, createDispatch picks the reply
 * envelope, registers the reply callback in a group keyed by slot, pushes the envelope onto a
 * per-thread sent stack and builds an Intent whose "_"-prefixed extras carry sender metadata. On
 * the receiving side, restoreFrame reads those extras back into a Frame held in a thread local.
 * complete then either clears that frame and, when a reply is owed, records a Pending entry and
 * hands a DispatchAction to ThreadLauncher, or pops the sent stack. Callback groups share one lock
 * and drain all their callbacks at once on delivery.
 */
package io.renbeza.client.meta.binding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Messenger
import android.os.Parcelable
import io.renbeza.client.meta.logging2.Logger2
import io.renbeza.client.meta.util.ActionProcess
import io.renbeza.client.meta.util.ProcessHolder
import io.renbeza.client.meta.util.ThreadLauncher
import io.renbeza.client.meta.util.processOf
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs

object CallRouter {

    /**
     * Frame of the action being received on this thread. restoreFrame sets it, and complete
     * removes it when the process and action affiliations match.
     */
    private val currentFrame = object : ThreadLocal<Frame>() {
        override fun toString(): String = "r:${get()?.action}"
    }

    /**
     * Per-thread stack of sent envelopes, each paired with any failure that recordFailure
     * attached. complete removes the thread local once the stack is empty, so initialValue
     * supplies a fresh list on the next get.
     */
    private val sentStack = object : ThreadLocal<LinkedList<Pair<Envelope, RemoteFailure?>>>() {
        override fun initialValue() = newStack()
        private fun newStack() = LinkedList<Pair<Envelope, RemoteFailure?>>()
        override fun toString(): String = "s:${get()}"
    }

    /**
     * A reply envelope still waiting to be dispatched, with the messenger to answer; stored in
     * pending under its own envelope.
     */
    data class Pending(
        val action: Envelope,
        val replyTo: Messenger?
    )

    /**
     * time is the elapsed milliseconds since the sender stamped the intent, not a timestamp.
     */
    data class Frame(
        val action: Envelope,
        val time: Long,
        override val process: ActionProcess,
        val exception: RemoteFailure?,
        val replyTo: Messenger?
    ) : ProcessHolder {
        override fun toString(): String = "${process}: ${exception ?: action}"
    }

    data class Dispatch<C>(
        val action: Envelope,
        val intent: Intent?,
        val callback: CallbackGroup<C>?,
        val replyTo: Messenger?
    ) {
        override fun toString(): String = action.label
    }

    /**
     * key is computed the same way as register's slotKey, so drainCallbacks can find this group's
     * own entry in groups.
     */
    abstract class CallbackGroup<C>(collate: Int, val action: Envelope, callback: Any?) : ActionListener {

        val key = action.toSlot(collate)

        val callbacks = LinkedList<C>()

        var handle: ActionReceiver? = null

        init {
            // No null check here, because register only builds a group for a non-null callback.
            callbacks += callback.unsafeCast()
        }

        private companion object {
            fun noop() {
                // do nothing
            }
        }

        /**
         * Copies and clears under the lock so each callback fires at most once. The map entry is
         * removed only if this group still owns the key, so a newer group under the same key
         * survives. The handle is cleared in every case, even when it is not unregistered.
         */
        fun drainCallbacks(unregister: Boolean): List<C> {
            synchronized(lock) {
                val callbacks = ArrayList<C>(callbacks)
                this.callbacks.clear()
                if (groups[key] === this) {
                    groups.remove(key)
                }
                if (unregister) {
                    handle?.unregister()
                }
                this.handle = null
                return callbacks
            }
        }

        fun attach(receiver: ActionReceiver) = also {
            this.handle = receiver
        }

        /**
         * Ignores null and callbacks already present (by equals) and returns this so register can
         * chain it. It relies on register holding the lock.
         */
        fun addCallback(callback: C?) = also {
            if (callback != null && !callbacks.contains(callback)) {
                callbacks.add(callback)
            }
        }

        /**
         * Runs on the receiver's handler. The receiver is unregistered only when
         * failure.connectionDied is true. Callbacks that are not ActionListener are drained but
         * never called.
         */
        override fun deliver(value: Any?, failure: RemoteFailure) {
            ThreadLauncher.launch(handle?.handler) {
                drainCallbacks(failure.connectionDied == true).forEach {
                    (it as? ActionListener)?.deliver(value, failure)
                }
            }
        }

        /**
         * Returns the group itself if any callback resolves to a listener, including nested groups
         * through asListener.
         */
        fun findListener(): ActionListener? {
            return synchronized(lock) {
                if (callbacks.any { it.asListener() != null }) this else null
            }
        }

        /**
         * Always unregisters the receiver. A ResultGroup receives a null result alongside the
         * state.
         */
        fun <T> deliverState(value: T) {
            ThreadLauncher.launch(handle?.handler) {
                when (this) {
                    is StateGroup<*> -> unsafeCast<StateGroup<T>>().deliver(value, true)
                    is ResultGroup<*, *> -> unsafeCast<ResultGroup<Any?, T>>().deliver(null, value, true)
                }
            }
        }

        fun peekCallback(): C? = synchronized(lock) { callbacks.firstOrNull() }

        /**
         * Read without the lock, so the count can be stale.
         */
        fun callbackCount(): Int = callbacks.size

        /**
         * For example, one callback shows "act", while three show "act=3" and none shows "act=0".
         */
        override fun toString(): String = when (val size = callbackCount()) {
            1 -> action.action
            else -> "${action.action}=$size"
        }

    }

    class StateGroup<S>(collate: Int, action: Envelope, callback: Any?) : CallbackGroup<SingleStateCallback<S>>(collate, action, callback),
        SingleStateCallback<S> {

        /**
         * Taken from the first registered callback only.
         */
        override val defaultState: S? get() = peekCallback()?.defaultState

        fun deliver(state: S, unregister: Boolean) {
            drainCallbacks(unregister).forEach {
                it(state)
            }
        }

        /**
         * Lets the group stand in as a single callback; it drains without unregistering the
         * receiver.
         */
        override fun invoke(state: S) {
            deliver(state, false)
        }
    }

    class ResultGroup<R, S>(collate: Int, action: Envelope, callback: Any?) : CallbackGroup<ResultCallback<R, S>>(collate, action, callback),
        ResultCallback<R, S> {

        override val defaultState: S? get() = peekCallback()?.defaultState

        fun deliver(result: R, state: S, unregister: Boolean) {
            drainCallbacks(unregister).forEach {
                it(result, state)
            }
        }

        override fun invoke(result: R, state: S) {
            deliver(result, state, false)
        }

    }

    private val lock = Object()

    /**
     * Insertion-ordered and guarded by lock.
     */
    private val groups = linkedMapOf<ActionKey, CallbackGroup<*>>()

    /**
     * Concurrent map, accessed without lock.
     */
    private val pending = ConcurrentHashMap<Envelope, Pending>()

    /**
     * Sequence source for new outbound envelopes; the first one issued is 1.
     */
    private val requestIds = AtomicInteger()

    private val mainHandler = Handler(Looper.getMainLooper())

    val currentProcess: ActionProcess? get() = currentFrame.get()?.process

    val currentAction: Envelope? get() = currentFrame.get()?.action

    /**
     * A group counts as a listener only if one of its callbacks does.
     */
    fun Any?.asListener(): ActionListener? = when (this) {
        null -> null
        is CallbackGroup<*> -> findListener()
        is ActionListener -> this
        else -> null
    }

    /**
     * Returns null and registers nothing for a null callback. An existing group at the slot gets
     * the callback appended. Otherwise a new group is chosen by the callback's interface and
     * stored, and any other callback type throws.
     */
    fun <C> register(action: Envelope, collate: Int, callback: C?): CallbackGroup<C>? {
        if (callback == null) {
            return null
        }
        synchronized(lock) {
            val slotKey = action.toSlot(collate)
            val group = (groups[slotKey] as? CallbackGroup<C>)
                ?.addCallback(callback)
                ?: when (callback) {
                    is SingleStateCallback<*> -> StateGroup(collate, action, callback)
                    is ResultCallback<*, *> -> ResultGroup(collate, action, callback)
                    else -> throw IllegalStateException("$action != $callback")
                }.also {
                    groups[slotKey] = it.unsafeCast()
                }

            return group.unsafeCast()
        }
    }

    /**
     * Also removes any main-handler callbacks and messages whose token is action.key.
     */
    fun cancelPending(action: Envelope): Pending? {
        return pending.remove(action)?.also {
            mainHandler.removeCallbacksAndMessages(action.key)
        }
    }

    /**
     * Returns null without touching currentFrame when the affiliation extra is missing (read as
     * Int.MIN_VALUE) or differs from the negated affiliation's ordinal.
     */
    fun restoreFrame(context: Context, action: Envelope, enforceProcess: Boolean, args: Bundle, replyTo: Messenger?): Frame? {
        val affiliationCode = args.getInt("_${AnnotationRouter.codeH}", Int.MIN_VALUE)
        if (affiliationCode != action.negated.affiliation.ordinal) {
            return null
        }
        val responseAction = action
            .withSequence(args.getInt("_${ServiceFactory.pendingState()}", Int.MIN_VALUE))
            .withAwaitReply(args.getLong("_${AnnotationRouter.codeD}", -1))

        val process = processOf(
            context, action.module, action.negated.affiliation,
            args.getInt("_${AnnotationRouter.codeF}"), args.getString("_${AnnotationRouter.codeG}")
        )

        // When enforceProcess is set and the sender's pid equals this process's pid, a failure is
        // created here and any parcelled failure is ignored.
        val failure = if (enforceProcess && action.process.pid == process.pid) {
            RemoteFailure("!$process", responseAction)
        } else {
            @Suppress("DEPRECATION")
            args.getParcelable<RemoteFailure>("_${AnnotationRouter.codeI}")
        }

        return Frame(
            responseAction,
            System.currentTimeMillis() - args.getLong("_${AnnotationRouter.codeE}"),
            process,
            failure,
            replyTo
        ).also {
            currentFrame.set(it)
        }
    }

    fun <C> createDispatch(context: Context, sender: ActionProcess, action: Envelope, collate: Int, awaitReply: ServiceProxy.PendingCall<C>?, exception: RemoteFailure? = null): Dispatch<C> {
        val replyProcess = awaitReply?.timeout
        // With the same affiliation, the reply is the negated action and there is no receiver.
        // Otherwise a waiting Pending is taken over with its replyTo, which also cancels its
        // queued dispatch; if none is waiting, the action gets a fresh sequence.
        val (replyAction, replyReceiver) =
            if (action.affiliation == sender.affiliation) {
                (action.negated to null)
            } else {
                cancelPending(action).let { (it?.action ?: action.withSequence(requestIds.incrementAndGet())) to it?.replyTo }
            }
        // dispatch intent, and register callback on received response action
        val dispatchAction = replyAction.withAwaitReply(replyProcess)

        // Pushed before registering, so an already-completed dispatch is still on the stack for
        // complete to pop.
        sentStack.get()?.push(dispatchAction to null)

        val dispatchCallback = register(dispatchAction, collate, awaitReply?.callback)
        // An already-completed callback gets no intent.
        if (dispatchCallback.isCompleted) {
            return Dispatch(dispatchAction, null, dispatchCallback, replyReceiver)
        }

        val dispatchIntent = Intent().apply {
            // Targets a class only when startClass is set and connect is not UNBIND; otherwise the
            // intent is limited to this app's package.
            if (dispatchAction.startClass != null && dispatchAction.connect != ActionStatus.UNBIND) {
                setClassName(context, dispatchAction.action)
            } else {
                setPackage(context.packageName)
            }
            setAction(dispatchAction.key)

            // The "_" prefix matches the keys restoreFrame reads.
            fun key(suffix: Any) = "_$suffix"

            putExtra(key(ServiceFactory.currentState()), dispatchAction.key)

            putExtra(key(ServiceFactory.pendingState()), dispatchAction.sequence)
            putExtra(key(AnnotationRouter.codeD), replyProcess)
            putExtra(key(AnnotationRouter.codeE), System.currentTimeMillis())
            putExtra(key(AnnotationRouter.codeF), sender.pid)
            putExtra(key(AnnotationRouter.codeG), sender.processName)
            putExtra(key(AnnotationRouter.codeH), sender.affiliation.ordinal)

            // A null exception fails the is-check, so no failure extra is added.
            if (exception is Parcelable) {
                putExtra(key(AnnotationRouter.codeI), exception)
            }
        }

        return Dispatch(dispatchAction, dispatchIntent, dispatchCallback, replyReceiver)
    }

    fun complete(process: ActionProcess, action: Envelope?, log: Logger2?) {
        // A null action gives a null affiliation here, so it takes the sent-stack branch unless
        // process.affiliation is also null.
        if (process.affiliation == action?.affiliation) {
            val caller = currentFrame.get()
            currentFrame.remove()

            val (completed, awaitReply) = action.replyState()
            // A reply is owed: the Pending is keyed by the negated action and keeps the caller's
            // replyTo, replacing and logging any earlier entry under that key.
            if (completed) {
                val error = Pending(action.negated, caller?.replyTo)
                val key = error.action.key
                log.messageOnce(process.affiliation, 2, "__d8e2890bc5aa774ff31c056fbb5b8009fe1e1482342e374adc1416f443cba92f__%s__366ccc6c8854ebf35a32f1d8e2bdc285__%s", key, action.key)
                val previous = pending.put(error.action, error)
                if (previous != null) {
                    log.messageOnce(process.affiliation, 5, "__3b6a7d816963fe58eff749d4e91125801e22c7674f9fbe0a7a82bd52384d42b4__%s__366ccc6c8854ebf35a32f1d8e2bdc285__%s", previous.action.key, action.key)
                }
                ThreadLauncher.launch(
                    mainHandler, awaitReply, name = "to:" + key, groupName = key,
                    block = DispatchAction(error.action, key, log, process, awaitReply, action)
                )
            }
        } else {
            // Pops at most one entry and drops the thread local once nothing is left.
            val stack = sentStack.get()
            if (stack != null && stack.isNotEmpty()) {
                stack.pop()
            }
            if (stack == null || stack.isEmpty()) {
                sentStack.remove()
            }
        }
    }

    /**
     * If the top entry's envelope equals the failure's action, it is replaced rather than stacked.
     * For example, [(A,null)] plus a failure on A gives [(A,f)].
     */
    fun recordFailure(ae: RemoteFailure) {
        val stack = sentStack.get()
        val aa = ae.requireAction()
        if (stack.peek()?.first == aa) {
            stack.pop()
        }
        stack.push(aa to ae)
    }

    /**
     * Matches on absolute order, so orders -2 and 2 both match collate 2. Groups are snapshotted
     * under the lock because delivery later removes entries from groups.
     */
    fun <S> broadcast(state: S? = null, collate: Int) {
        val groups = synchronized(lock) {
            groups.entries.filter { abs(it.key.order) == collate }.map { it.value }
        }
        for (group in groups) {
            group.deliverState(state)
        }
    }

    /**
     * Throws when no frame was restored on this thread.
     */
    fun requireAction(): Envelope {
        return currentAction ?: throw RemoteFailure("!received")
    }

    fun requireProcess(): ActionProcess {
        return currentProcess ?: throw RemoteFailure("!received")
    }

    /**
     * Throws when this thread's sent stack is empty.
     */
    fun requireSent(): Pair<Envelope, RemoteFailure?> {
        return peekSent() ?: throw RemoteFailure("!sent")
    }

    fun peekSent(): Pair<Envelope, RemoteFailure?>? {
        return sentStack.get()?.peek()
    }

    /**
     * Combines both thread locals' own toString output with the pending map.
     */
    override fun toString(): String {
        return "$currentFrame; $sentStack; p:$pending"
    }

}

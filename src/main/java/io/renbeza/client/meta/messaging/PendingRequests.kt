/*
 * Tracks, for each remote binder, the handlers waiting on replies, keyed by request sequence,
 * along with an optional timeout runnable scheduled on the bridge and an optional tag.
 * sendWithTimeout and register add entries; removePending is the one path that takes an entry out
 * and cancels its timeout, and hasPending, retry, removeHandler and the timeout runnable all go
 * through it. cancelForRemote and cancelByTag drop entries without calling their handlers, while
 * failAll calls handlers with an error. A binder's map is removed from the outer map when it
 * becomes empty, so isEmpty reflects outstanding requests.
 */
package io.renbeza.client.meta.messaging

import android.os.IBinder
import android.os.Messenger
import io.renbeza.client.meta.util.TimePoint
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap

/** Contains the pending messenger requests satisfied by a reply. */
internal class PendingRequests(private val bridge: MessengerBridge) {
    /** Contains the pending messenger requests satisfied by a reply. */
    private val pendingByBinder: WeakHashMap<IBinder, ConcurrentHashMap<Sequence, TimePoint<Triple<(MessengerBridge, Envelope?, Exception) -> Unit, Runnable?, String?>?>>> =
        WeakHashMap()

    /** Cancels all pending requests for the given [remote]. */
    fun cancelForRemote(remote: Messenger?): Int {
        // Removing the whole per-binder map drops every entry at once; handlers are not called,
        // only their timeouts are cancelled.
        val pendingMap = pendingByBinder.remove(remote?.binder)
        if (pendingMap != null) {
            pendingMap.forEach { (_, r) ->
                r.value()?.second?.let { bridge.cancel(it) }
            }
            // Counts every dropped entry, including ones whose value was null and had no timeout
            // to cancel.
            return pendingMap.size
        }
        return 0
    }

    /**
     * Indicates all pending requests have been cleared and interrupted.
     */
    fun isEmpty(): Boolean {
        return pendingByBinder.isEmpty()
    }

    /**
     * Cancels all requests associated with the given [remote] and the given [tag].
     */
    fun cancelByTag(remote: Messenger?, tag: String?): Int {
        var cancelled = 0
        // A null or blank tag matches nothing, so untagged requests can never be cancelled this
        // way.
        if (!tag.isNullOrBlank()) {
            val binder = remote?.binder
            val pendingMap = pendingByBinder[binder]
            if (pendingMap != null) {
                // The explicit iterator allows removal during the walk over the concurrent map.
                val i = pendingMap.iterator()
                while (i.hasNext()) {
                    val (_, pair) = i.next()
                    val timeoutData = pair.value()
                    if(timeoutData != null) {
                        val (_, timeout, messageTag) = timeoutData
                        if (messageTag == tag) {
                            //Remove Pending task
                            if (timeout != null) {
                                bridge.cancel(timeout)
                            }
                            cancelled++
                            i.remove()
                        }
                    }
                }
                // Drops the binder's map once emptied, so isEmpty stays accurate.
                if (pendingMap.isEmpty()) {
                    pendingByBinder.remove(binder)
                }
            }
        }
        return cancelled
    }

    /** Fails all pending requests with the given [reason]. */
    fun failAll(reason: MessageException): Int {
        val total = pendingByBinder.keys.sumOf { binder ->
            val map = pendingByBinder[binder]
            if (map != null) {
                // Only entries whose hasOccurred() is true get the error; the total below still
                // counts every entry in the map.
                map.values.forEach { wrapper ->
                    val hasOccurred = wrapper.hasOccurred()
                    val (handler, timeout) = wrapper.peekValue() ?: return@forEach
                    if (hasOccurred) {
                        if (timeout != null) {
                            bridge.cancel(timeout)
                        }

                        //Dispatch error
                        handler(bridge, null, reason)
                    }
                }
                map.size
            } else {
                0
            }
        }
        //All flushed
        pendingByBinder.clear()
        // Example: two binders holding 3 and 2 entries give 5, however many handlers were actually
        // called.
        return total
    }

    /**
     * Interrupts the handler for a given [message].
     */
    fun removeHandler(message: Envelope): TimePoint<((MessengerBridge, Envelope?, Exception) -> Unit)?> {
        // The envelope's reply messenger and sequence locate the entry; the returned handler keeps
        // the pending entry's time.
        val pending = removePending(message.reply, message.sequence)
        return TimePoint.withTimeOf(pending.value()?.first, pending)
    }

    /**
     * Adds a task for the given [message] and the given [timeout], which starts *now*.
     */
    fun sendWithTimeout(
        messenger: Messenger?,
        message: Envelope,
        timeout: Long,
        receiver: (MessengerBridge, Envelope?, Exception) -> Unit
    ) {
        val sequence = message.sequence
        val tag = message.label
        // Example: id 4 and sequence 7 give the scope "?4:7".
        val scope = message.id.let { "?$it:${message.sequence}" }
        val runnable = bridge.schedule(timeout, scope) {
            // The handler gets SendTimeoutException only if the entry was still pending, so a
            // reply that removed it first wins.
            val result = removePending(messenger, sequence)
            if(result.isOccurred()) {
                receiver(bridge, null, SendTimeoutException(message, timeout))
            }
        }
        // Registration follows scheduling because the entry must hold the runnable so a later
        // reply can cancel it.
        register(messenger, sequence, receiver, tag, runnable)
    }

    /**
     * Registers the [receiver] for the request [sequence], along with an optional timeout [runnable].
     */
    fun register(messenger: Messenger?, sequence: Sequence, receiver: (MessengerBridge, Envelope?, Exception) -> Unit, tag: String?, runnable: Runnable?) {
        if (messenger != null) {
            val binder = messenger.binder
            val pendingPerSequence = pendingByBinder[binder] ?: ConcurrentHashMap<Sequence, TimePoint<Triple<(MessengerBridge, Envelope?, Exception) -> Unit, Runnable?, String?>?>>().also { newMap ->
                pendingByBinder[binder] = newMap
            }
            if (runnable == null) {
                val entry = TimePoint.withCurrentTime<Triple<(MessengerBridge, Envelope?, Exception) -> Unit, Runnable?, String?>?>(
                    Triple(receiver, null, tag)
                )
                // Without a timeout, an existing entry is merged: the new receiver and time
                // replace it, and the old tag is kept when the new tag is null.
                pendingPerSequence.merge(sequence, entry) { existing, added ->
                    //Merge existing with new
                    val messageTag = (tag ?: existing.value()?.third)
                    TimePoint.withTimeOf(Triple(receiver, null, messageTag), added)
                }
            } else {
                // With a timeout, any earlier entry for this sequence is simply replaced.
                pendingPerSequence[sequence] = TimePoint.withCurrentTime(Triple(receiver, runnable, tag))
            }
        }
    }

    /** Removes the request pending with the given [remote] and [sequence] and indicates if it was pending. */
    fun hasPending(remote: Messenger?, sequence: Sequence): Boolean {
        return removePending(remote, sequence).isOccurred()
    }

    /** Requeues the top-most request with expected [sequence]. */
    fun retry(remote: Messenger?, sequence: Sequence): Boolean {
        val pending = removePending(remote, sequence).value()
        if(pending != null) {
            // Re-registered with no timeout runnable, so the retried request stays pending until a
            // reply, cancellation or failAll.
            register(remote, sequence.copy(reply = false), pending.first, pending.third, null)
            return true
        }
        return false
    }

    /** Gets and removes the top-most pending request with expected [sequence]. */
    fun removePending(remote: Messenger?, sequence: Sequence): TimePoint<Triple<(MessengerBridge, Envelope?, Exception) -> Unit, Runnable?, String?>?> {
        if(remote != null) {
            val binder = remote.binder
            // A dead binder drops all its entries and the lookup reports nothing pending.
            if(!binder.isBinderAlive) {
                cancelForRemote(remote)
            } else {
                val pendingPerRequestId = pendingByBinder[binder] ?: return TimePoint.withValue()
                // Keys are stored with reply = false, so a reply such as Sequence(7, true) finds
                // the request Sequence(7, false).
                val pending = pendingPerRequestId.remove(sequence.copy(reply = false))
                if(pendingPerRequestId.isEmpty()) {
                    pendingByBinder.remove(binder)
                }
                if(pending != null) {
                    val timeoutData = pending.value()
                    if(timeoutData != null) {
                        val (receiver, timeout, tag) = timeoutData
                        if (timeout != null) {
                            bridge.cancel(timeout)
                        }
                         // The timeout is already cancelled here, so the returned entry carries
                         // null in its place.
                         return TimePoint.withTimeOf(Triple(receiver, null, tag), pending)
                    }
                }
            }
        }

        return TimePoint.withValue()
    }

    override fun toString(): String {
        return pendingByBinder.toString()
    }
}

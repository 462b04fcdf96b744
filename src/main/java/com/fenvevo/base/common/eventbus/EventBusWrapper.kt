/*
 * Wraps an injected greenrobot EventBus, logging each register, post, sticky and unregister call
 * before passing it on. The wrapper registers itself when built, so its logEvent subscriber,
 * declared for Any, can log posted events. waitForOneOffEventsWithTimeout links the bus to
 * coroutines. It registers a temporary subscriber, resumes with the first event of a listed class,
 * and removes that subscriber on a match, on cancellation or on timeout.
 */
package com.fenvevo.base.common.eventbus

import com.fenvevo.android.logging.Log

import javax.inject.Inject
import javax.inject.Singleton

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Singleton
@Deprecated(message = "EventBus is a legacy way to communicate, new usages should be avoided")
class EventBusWrapper @Inject constructor(
    private val eventBus: EventBus,
) {
    init {
        Log.d("Initializing with eventBus=$eventBus")
        // Registering in the constructor starts logging as soon as the singleton exists, and it
        // relies on the @Subscribe method below.
        eventBus.register(this)
    }

    fun <T> getStickyEvent(eventClass: Class<T>): T {
        Log.d("getStickyEvent() called with: eventClass = $eventClass")

        // Returns the latest sticky event posted with this class; EventBus gives null when none is
        // held.
        return eventBus.getStickyEvent(eventClass)
    }

    fun isRegistered(subscriber: Any): Boolean {
        return eventBus.isRegistered(subscriber).also {
            Log.v("$subscriber is registered = $it")
        }
    }

    /**
     * ASYNC runs the logging on a background thread, so the posting thread does not wait for it.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun logEvent(event: Any) {
        Log.d("${event.javaClass.simpleName} event posted, details: $event")
    }

    fun postEvent(event: Any) {
        Log.d("postEvent() called with: event = $event")

        eventBus.post(event)
    }

    fun postStickyEvent(event: Any) {
        Log.d("postStickyEvent() called with: event = $event")

        eventBus.postSticky(event)
    }

    fun register(subscriber: Any) {
        Log.d("register() called with: subscriber = $subscriber")

        eventBus.register(subscriber)
    }

    fun removeAllStickyEvents() {
        Log.d("removeAllStickyEvents() called")

        eventBus.removeAllStickyEvents()
    }

    fun removeStickyEvent(event: Any) {
        Log.d("removeStickyEvent() called with: event = $event")

        eventBus.removeStickyEvent(event)
    }

    fun unregister(subscriber: Any) {
        Log.d("unregister() called with: subscriber = $subscriber")

        eventBus.unregister(subscriber)
    }

    /**
     * returns an event of one of supplied [classes] that was posted after the call of this method
     * or null if more than [timeout] happened before the event was posted.
     *
     * this function checks events by exact class they were posted with, not by inheritance
     */
    suspend fun waitForOneOffEventsWithTimeout(timeout: Long, vararg classes: Class<*>): Any? {
        // Declared outside withTimeoutOrNull so the fallback branch can still reach the subscriber
        // after the block returns null.
        var listener: Any? = null

        return withTimeoutOrNull(timeout) {
            suspendCancellableCoroutine<Any?> { continuation ->
                val listenerObject = object {
                    @Subscribe(threadMode = ThreadMode.MAIN)
                    fun onEvent(event: Any) {
                        // Events of other classes are ignored, and the subscriber stays registered
                        // for later events.
                        if (classes.contains(event.javaClass)) {
                            unregister(this) // unregister itself after first event
                            continuation.resume(event)
                        }
                    }
                }
                listener = listenerObject

                register(listenerObject)

                // On timeout, withTimeoutOrNull cancels this coroutine, so this handler also
                // removes the subscriber.
                continuation.invokeOnCancellation {
                    unregister(listenerObject)
                    continuation.resume(null)
                }
            }
        } ?: run {
            // Runs on timeout and removes the listener once more before null is returned.
            listener?.let { unregister(it) }
            null
        }
    }
}

/*
 * Tracks the application's foreground activity by registering itself for activity lifecycle and
 * component callbacks when created, and unregistering in dispose. Resume, pause, stop and destroy
 * events update a weak reference and two timestamps, and each change goes through notifyObservers,
 * which derives isResumed and passes it to every subscribed observer. An observer that returns
 * true is dropped. Trim-memory events at the highest level can make the client manager disconnect.
 */
package io.renbeza.client.meta.dispatch

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.ComponentName
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import io.renbeza.client.meta.util.Misc
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

internal class ActivityTracker(private val client: DefaultClient) : Application.ActivityLifecycleCallbacks, ComponentCallbacks2, Immutable {

    private val clientOptions = client.clientOptions

    private val application = clientOptions.application

    override fun dispose(clear: Boolean) {
        disposed = true
        resumedAt = null
        activityRef?.clear()
        activityRef = null
        observers.clear()
        application.unregisterActivityLifecycleCallbacks(this)
        application.unregisterComponentCallbacks(this)
    }

    override var disposed = false
        private set
    @Volatile
    private var activityRef: WeakReference<Activity>? = null
    @Volatile
    private var resumedAt: Long? = null
    @Volatile
    private var pausedAt: Long? = null

    val activity: Activity? get() = activityRef?.get()
    val isResumed: Boolean? get() = if (pausedAt == null) clientOptions.resumed else resumedAt != null
    val componentName: ComponentName? get() = activity?.componentName
    override fun toString(): String = Misc.describe(
        this,
        describeResumed(),
        resumedAt,
    )

    /**
     * Runs after clientOptions and application above are initialized, because property
     * initializers and init blocks run in declaration order.
     */
    init {
        application.registerActivityLifecycleCallbacks(this)
        application.registerComponentCallbacks(this)
    }

    private val observers: MutableSet<ActivityObserver> = Collections.newSetFromMap(ConcurrentHashMap())

    fun describeResumed(resumed: Boolean? = isResumed): String = when {
        resumed == null -> "?"
        resumed == true -> "F"
        else -> "B"
    }

    /**
     * Iterates a snapshot of the set, so removing observers during the loop does not disturb
     * iteration.
     */
    fun notifyObservers() {
        val resumed = isResumed
        val log = client.log

        // Only log resumed changes when the last update is unknown or less than 5 minutes ago.
        val sinceLastNetworkUpdate = client.clientManager.sinceLastUpdate(TimeUnit.MINUTES)

        // For example, 3 minutes since the last update allows logging, but 7 minutes does not.
        val isRecentMemory = sinceLastNetworkUpdate == null || sinceLastNetworkUpdate.toLong() < 5L
        if (log != null && isRecentMemory && log.isLoggable(Log.DEBUG)) {
            log.message("Resumed change: '%s' -> %s: %s", arrayOf(describeResumed(resumed), activity, client))?.let {
                log.log(log.tag, Log.DEBUG, it)
            }
        }

        // Note: Observers that return true are removed.
        observers.toList().forEach { observer ->
            invokeObserver(observer, resumed, false)
        }
    }

    /**
     * Pausing, stopping and destroying the tracked activity produce one notification: the pause
     * clears activityRef, so the later stop and destroy see a different activity, find pausedAt
     * already set and return early.
     */
    fun onActivityLeft(activity: Activity) {
        if (this.activity == activity) {
            activityRef?.clear()
            activityRef = null
            resumedAt = null
        } else if (pausedAt != null) {
            // Another activity left and the first lifecycle event is already recorded.
            return
        } else pausedAt = System.currentTimeMillis()

        notifyObservers()
    }

    fun subscribe(observer: ActivityObserver): Boolean {
        // The observer is called at once with initial set to true; if it returns true it is
        // finished, it is never added, and subscribe returns false.
        if (!invokeObserver(observer, isResumed, false, true)) {
            observers.add(observer)
            return true
        }
        return false
    }

    fun unsubscribe(observer: ActivityObserver, emit: Boolean = false) {
        observers.remove(observer)
        if (emit) {
            // The observer is already removed at this point, so its return value triggers no
            // further unsubscribe.
            invokeObserver(observer, isResumed, unsubscribed = true)
        }
    }

    private fun invokeObserver(observer: ActivityObserver, resumed: Boolean?, unsubscribed: Boolean, initial: Boolean = false): Boolean =
        if (observer.invoke(resumed, unsubscribed, initial)) {
            if (!unsubscribed) {
                unsubscribe(observer, false)
            }
            true
        } else false


    /* ------------------------------------------------------------------------
     *  android callbacks
     * ----------------------------------------------------------------------*/

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityDestroyed(activity: Activity) = onActivityLeft(activity)

    override fun onActivityPaused(activity: Activity) = onActivityLeft(activity)

    override fun onActivityResumed(activity: Activity) {
        // On the first event pausedAt takes the resume time, so isResumed stops using
        // clientOptions.resumed and reports true.
        activityRef = WeakReference(activity)
        resumedAt = System.currentTimeMillis()
        if (pausedAt == null) pausedAt = resumedAt
        notifyObservers()
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) = onActivityLeft(activity)

    override fun onConfigurationChanged(config: Configuration) {
        val log = client.log
        if (log != null && log.isLoggable(Log.DEBUG)) {
            log.message("Configuration change: %s -> %s", arrayOf(config, client))?.let {
                log.log(log.tag, Log.DEBUG, it)
            }
        }
    }

    override fun onLowMemory() {}

    override fun onTrimMemory(level: Int) {
        // Memory is critically low: disconnect unless a request is being processed.

        val clientManager = client.clientManager
        // TRIM_MEMORY_COMPLETE is the highest trim level in ComponentCallbacks2, so lower levels
        // such as TRIM_MEMORY_RUNNING_LOW never disconnect.
        if (level >= TRIM_MEMORY_COMPLETE && !clientManager.processing) {
            clientManager.logDisconnect("android", "trim-memory:$level")
        }
    }
}


internal typealias ActivityObserver = (resumed: Boolean?, unsubscribed: Boolean, initial: Boolean) -> Boolean

/*
 * Finds, raises and lowers this app's own Android tasks for a given activity, component or
 * activity class. Every lookup starts from getAppTasks2, which turns a SecurityException into an
 * empty list, and matches tasks by task id or by their top, base or original activity. The
 * bring-to-front methods first resolve a task and then hand it, with a display name, to
 * bringTaskToFront, which moves it only when both are present. Each public operation takes a
 * reason string that is passed through to the log messages.
 */
package io.renbeza.client.meta.codec

import android.app.Activity
import android.app.ActivityManager
import android.app.ActivityManager.AppTask
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.util.Log
import io.renbeza.client.meta.util.AppContext
import io.renbeza.client.meta.util.describe

class TaskManager(val options: AppContext) {

    val log = options.log + "ap"

    fun findTaskForActivity(activity: Activity, reason: String): AppTask? {
        val appTasks: List<AppTask> = getAppTasks2(reason)

        // On Android 10 (Q) and later, Activity.getTaskId is compared with TaskInfo.taskId, and
        // with persistentId before that. The first matching task is returned, or null when none
        // matches.
        val taskId = activity.getTaskId()
        for (appTask in appTasks) {
            val info = appTask.getTaskInfo()
            if (info != null && if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) info.taskId == taskId else info.persistentId == taskId) {
                return appTask
            }
        }
        return null
    }

    fun findTaskForComponent(activity: ComponentName?, reason: String): AppTask? {
        val appTasks: List<AppTask> = getAppTasks2(reason)

        // With no component given, candidate tasks are keyed by base activity. Insertion order is
        // kept, and a later task with the same base activity replaces the earlier one.
        val fallbacks: MutableMap<ComponentName, AppTask> = LinkedHashMap()
        for (appTask in appTasks) {

            val info = appTask.getTaskInfo()
            // Tasks without info, or with no activities, can match nothing and are skipped.
            if (info == null || info.numActivities == 0) {
                continue
            }

            if (activity == null) {
                // A task without a base activity is skipped by continue rather than stored under a
                // null key.
                fallbacks[info.baseActivity ?: continue] = appTask
            } else if (activity == info.topActivity || activity == info.baseActivity || activity == info.origActivity) {
                return appTask
            }
        }

        // Returns a fallback only when exactly one distinct base activity was seen. For example,
        // tasks based on A, A and B give two entries and so null, while two tasks both based on A
        // give one entry, the later task. When a component was given the map stays empty, so a
        // miss returns null.
        return if (fallbacks.size == 1) {
            fallbacks.values.first()
        } else {
            null
        }
    }

    fun findTaskForClass(activity: Class<out Activity>, reason: String): AppTask? {
        // The component is built from the application context, which ties the class to the
        // application's package.
        return findTaskForComponent(ComponentName(options.application2, activity), reason)
    }

    fun describeTask(appTask: AppTask?): String {
        if (appTask == null) {
            return "null"
        }

        val info = appTask.getTaskInfo()

        // task id
        val id = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            appTask.getTaskInfo().taskId
        } else {
            info.persistentId
        }

        // components
        val top = info.topActivity
        val base = info.baseActivity
        val orig = info.origActivity

        return "[id: $id; top: $top; base: $base; orig: $orig]"
    }

    fun getAppTasks2(reason: String): List<AppTask> {
        val app = options.application2
        return try {
            (app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getAppTasks()
        } catch (e: SecurityException) {
            // The exception is logged once and an empty list is returned. Every finder then
            // returns null, and the bring-to-front methods return false.
            log.logOnce(Log.ERROR, e, "%s__379128d57af073829b2c7f5651de60ecdea6eafbc6631820a323c120c36aff60__", reason)
            emptyList()
        }
    }

    fun bringTaskToFront(activity: String?, appTask: AppTask?, reason: String): Boolean {

        // activity is only a label for the log, and the task alone decides what is moved. Even so,
        // a missing label also aborts the move.
        if (activity == null || appTask == null) {
            log.logOnce(Log.WARN, "%s__729ffb04bf8b6ea453076325240ce24056faa60540219dde458f66d2bdc05b44__%s__8aa66d15da883ea3d1cdb08189e64d68__%s", reason, "__65d8772bf8edcb194a70a8d98308f44e__", activity)
            return false
        }

        // moveToFront returns nothing, so true only means the move was requested.
        appTask.moveToFront()
        log.logDebug("%s__1b15aaa4c1e230d3a8abdbc04f6dc637718559945de457b977889ec187458475__%s__8aa66d15da883ea3d1cdb08189e64d68__%s__1b98ce22e8b882a24b047a8c7358d911__%s", reason, "__65d8772bf8edcb194a70a8d98308f44e__", describeTask(appTask), activity)
        return true
    }

    fun moveActivityToBack(activity: Activity, reason: String = "__138e473b472e55238a6d3ed01767d0445aab6824e341ee483432f4455d628f71__"): Boolean {
        return try {
            // A finishing activity is never moved. moveTaskToBack(true) moves the task even when
            // this activity is not its root, and reports whether it moved. Any exception is logged
            // and reported as false.
            if (activity.isFinishing) {
                log.logOnce(Log.WARN, "%s__d6bb2dbf066b134fee54fbc87f97a4c4361e77d88fff2680c715c69ee21a783099bcfabc16afde794889fe9eb6aa79ab__%s__8aa66d15da883ea3d1cdb08189e64d68__%s", reason, "__a402079cc3a2a49aa97b5ea980cf9814__", activity)
                false
            } else if (activity.moveTaskToBack(true)) {
                // On success the task is looked up again only so it can be described in the log.
                log.logOnce(Log.DEBUG, "%s__1b15aaa4c1e230d3a8abdbc04f6dc637718559945de457b977889ec187458475__%s__8aa66d15da883ea3d1cdb08189e64d68__%s__1b98ce22e8b882a24b047a8c7358d911__%s", reason, "__a402079cc3a2a49aa97b5ea980cf9814__", describeTask(findTaskForActivity(activity, reason)), activity)
                true
            } else {
                log.logOnce(Log.WARN, "%s__4afb23326ba505d482bb9471d312b29d40c4023e4d6c216284d0544095124b42__%s__8aa66d15da883ea3d1cdb08189e64d68__%s", reason, "__a402079cc3a2a49aa97b5ea980cf9814__", activity)
                false
            }
        } catch (e: Exception) {
            log.logOnce(Log.WARN, e, "%s__4afb23326ba505d482bb9471d312b29d40c4023e4d6c216284d0544095124b42__%s__8aa66d15da883ea3d1cdb08189e64d68__%s", reason, "__a402079cc3a2a49aa97b5ea980cf9814__", activity)
            false
        }
    }

    fun bringComponentToFront(activity: ComponentName? = null, reason: String = "__188f9506cf887fb3db1683d91d279ff129c4213a3e7f3b7b483a445ed8599628__"): Boolean {
        val appTask = findTaskForComponent(activity, reason)
        // When no component is given, the label falls back to the found task's base activity class
        // name. That only succeeds when findTaskForComponent found a single candidate.
        return bringTaskToFront((activity?.className ?: appTask?.taskInfo?.baseActivity?.className), appTask, reason)
    }

    fun bringClassToFront(activity: Class<out Activity>, reason: String = "__188f9506cf887fb3db1683d91d279ff129c4213a3e7f3b7b483a445ed8599628__"): Boolean {
        val appTask = findTaskForClass(activity, reason = reason)
        return bringTaskToFront(activity.name, appTask, reason)
    }

    /**
     * Returns a pair: whether the activity's task was focused or brought to the front, and whether
     * the activity is focused afterwards. A focused activity returns (true, true) with no task
     * lookup, and a finishing one returns (false, false).
     */
    fun checkActivityFocus(activity: Activity, reason: String = "__188f9506cf887fb3db1683d91d279ff129c4213a3e7f3b7b483a445ed8599628__"): Pair<Boolean, Boolean> {

        if (activity.hasWindowFocus()) {
            log.logTrace("%s__3dacec91a551378f4ef4f5c16ac6025a0cfb60331c39e33ba429847d56eeba30dcbe93706a162998e9715a5bf4b44588__%s", reason, activity)
            return true to true
        }

        if (activity.isFinishing) {
            log.logOnce(Log.WARN, "%s__d6bb2dbf066b134fee54fbc87f97a4c4361e77d88fff2680c715c69ee21a783099bcfabc16afde794889fe9eb6aa79ab__%s__8aa66d15da883ea3d1cdb08189e64d68__%s", reason, "__65d8772bf8edcb194a70a8d98308f44e__", activity)
            return false to false
        }

        // The left side of to is evaluated first, so isActivityFocused runs after the move
        // request.
        return bringTaskToFront(activity.toString(), findTaskForActivity(activity, reason), reason) to isActivityFocused(activity)
    }

    override fun toString() = describe()
}

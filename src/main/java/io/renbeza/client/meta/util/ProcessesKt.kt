/*
 * Builds ActionProcess values for the running Android process and guards blocks that must run in a
 * given process. readProcessDetails supplies the pid, the name and a main-process flag. The
 * processFor overloads add a module and an affiliation to these. runInProcess runs the block when
 * no process is held or the pids match, and otherwise throws AssertionError.
 */
package io.renbeza.client.meta.util

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build.VERSION.SDK_INT
import android.os.Process

fun Context.currentProcess(): ActionProcess =
    processFor("this")

fun Context.currentProcess(module: String): ActionProcess =
    processFor(module)

fun currentProcess(module: String): ActionProcess =
    processFor(module)

/**
 * A process for the [module] and [affiliation].
 */
fun Context.processFor(module: String, affiliation: Affiliation? = null): ActionProcess =
    readProcessDetails(this).run {
        // With an explicit affiliation the module id is null; otherwise the module becomes the id,
        // and the affiliation is APP for the main process and NATIVE for any other.
        val (moduleId, moduleName) = if (affiliation != null) null to affiliation else module to if (third) Affiliation.APP else Affiliation.NATIVE
        ActionProcess(module, moduleName, first, second, third, moduleId)
    }

/**
 * A process for the [module].
 */
fun processFor(module: String, affiliation: Affiliation? = null): ActionProcess =
    readProcessDetails().run {
        // Without a Context the package name is unknown, so the process counts as main only when
        // its name cannot be read.
        val (moduleId, moduleName) = if (affiliation != null) null to affiliation else module to if (third) Affiliation.APP else Affiliation.NATIVE
        ActionProcess(module, moduleName, first, second, third, moduleId)
    }

/**
 * A process for the [module].
 */
fun Context.processOf(module: String, affiliation: Affiliation?, id: Int?, processName: String): ActionProcess =
    ActionProcess(module, affiliation, id ?: Process.myPid(), processName, processName == packageName)

/**
 * `true` if this process is isolated.
 */
fun isIsolated(): Boolean? =
    if (SDK_INT >= 28) Process.isIsolated() else null

/**
 * Runs [block] in the process of this holder, asserting that it is the current process.
 */
inline fun <T : ProcessHolder?, R> T.runInProcess(block: () -> R): R =
    this?.process.let { process ->
        val thisProcessId = Process.myPid()
        if (process == null || process.id == thisProcessId) block() else throw AssertionError("!$process != $thisProcessId")
    }

/**
 * Runs [block] in this process, asserting that it is the current process.
 */
inline fun <R> ActionProcess?.runInProcess(block: () -> R): R =
    Process.myPid().let { thisProcessId ->
        if (this == null || id == thisProcessId) block() else throw AssertionError("!$this != $thisProcessId")
    }

internal fun readProcessDetails(context: Context? = null): Triple<Int, String, Boolean> {

    val id = Process.myPid()

    @Suppress("ConstantConditionIf")
    val name = when {
        // Below API 28 the name comes from ActivityManager, which needs the context, so a null
        // context gives no name.
        SDK_INT >= 33 -> Process.myProcessName()
        SDK_INT >= 28 -> Application.getProcessName()
        else -> {
            val service = context?.getSystemService(Context.ACTIVITY_SERVICE)
            val manager = service as? ActivityManager
            manager?.runningAppProcesses?.find { it.pid == id }?.processName?.takeUnless(String?::isNullOrBlank)
        }
    }

    // A missing name falls back to the pid as text, such as "1234", and is then treated as the
    // main process.
    return Triple(id, name ?: id.toString(), name == null || name == context?.packageName)

}

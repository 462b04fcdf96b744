/*
 * Runs one incoming call on the receiver's scope by reflection, rebuilding the method's arguments
 * from a bundle keyed by position. On invoke it logs the call state, rethrows any failure it was
 * given, converts the bundle values to the entry's parameter types and calls the method. Any
 * throwable is unwrapped from InvocationTargetException, logged at error level and passed to the
 * receiver's error handler as a RemoteFailure, and Unit is returned. Every path ends in finish,
 * which completes the envelope in CallRouter and may unregister the receiver.
 */
package io.renbeza.client.meta.binding

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import io.renbeza.client.meta.util.ActionProcess
import java.lang.reflect.InvocationTargetException

internal class MethodInvocation(
    private val receiver: ActionReceiver,
    private val failure: RemoteFailure?,
    private val entry: ActionReceiver.ActionEntry,
    private val bundle: Bundle,
    private val envelope: Envelope,
    private val slot: Int,
    private val process: ActionProcess,
    private val start: Long
) : () -> Any? {
    override fun invoke(): Any? {
        try {
            val logger = receiver.log
            // Uses warn (5) when a failure was passed in and debug (3) otherwise, matching the
            // android.util.Log WARN and DEBUG values.
            val level = if (failure != null) 5 else 3
            val replier = receiver.process.currentAffiliation()

            if (logger?.isLoggable(level) == true) {
                // The label is chosen in this order: reply state first, then a failure that was
                // passed in, then a negative slot; each branch is split by whether the entry fires
                // once.
                val state: String = when {
                    envelope.replyState().first -> "__4d0ee23d493f5d7eeca3b3b0b08c8d7f__"
                    failure != null -> "__90ba49d787c6b5c2901d8b0ffefb768b__"
                    slot < 0 -> if (entry.isOnce) "__118177853d96d43634a0dae69e660948__" else "__5d694dd42aa6af9b00e9a51febf90bd6__"
                    else -> if (entry.isOnce) "__0d3dcf106ee5ec2c7bc4f66b02dbfed329a2c4e3c2f9c467b96b39160728e05a__" else ""
                }
                val message = logger.messageOnce(failure,
                    "%s__366ccc6c8854ebf35a32f1d8e2bdc285__%s__7b5e05396efc10494a00848af06fbbfe__%d__6fcb2870c811cf1fdee65811051ca0d9__%s__8aa66d15da883ea3d1cdb08189e64d68__%d__7a9c0beeed256ee9cec73d395aa07d15__%s",
                    receiver.process, process, start, state, slot, envelope.key
                )
                if (message != null) {
                    logger.log(replier?.toString() ?: logger.tag, level, message)
                }
            }

            // Throwing here sends the failure through the catch block, so it is reported to
            // handleError and finish still runs.
            if (failure != null) {
                throw failure
            }

            var parameterTypes = entry.parameterTypes
            var length = parameterTypes.size
            val parameters = mutableListOf<Any?>()
            // A leading Context parameter is passed as null.
            if (length > 0 && Context::class.java.isAssignableFrom(parameterTypes[0])) {
                parameters.add(null)
                // Shrinking length leaves only the bundle-backed parameters, which are filled from
                // keys starting at "0"; the offset below skips the Context slot.
                length--
            }

            for (i in 0 until length) {
                val key = Integer.toString(i)
                // For example, with types (Context, String, Int), length becomes 2, so key "0"
                // fills index 1 and key "1" fills index 2.
                val type = parameterTypes[i + (parameterTypes.size - length)]
                val value: Any? = when {
                    // Enum arguments are read back from their ordinal.
                    Enum::class.java.isAssignableFrom(type) -> {
                        // A missing ordinal key reads as -1, and that gives null instead of an
                        // array lookup.
                        val ordinal = bundle.getInt(key + io.renbeza.client.meta.binding.MethodInvocation.ordinalSuffix, -1)
                        if (ordinal >= 0) type.enumConstants?.get(ordinal) else null
                    }
                    Parcelable::class.java.isAssignableFrom(type) -> bundle.getParcelable<Parcelable>(key)
                    else -> bundle.get(key)
                }
                parameters.add(value)
            }

            // The reflective call's return value becomes the result of invoke.
            return entry.method.invoke(receiver.scope, *parameters.toTypedArray())
        } catch (caught: Throwable) {
            // Reflection wraps exceptions thrown by the target method, so the cause is used to
            // report the real error.
            val error = if (caught is InvocationTargetException) caught.cause else caught
            receiver.log?.let { logger ->
                val replier = receiver.process.currentAffiliation()
                if (logger.isLoggable(Log.ERROR)) {
                    val message = logger.messageOnce(error,
                        "__601ab6ed6a921538755b7fdc8fba68431382c124224170dc140db06b69865ecc__%s__1b98ce22e8b882a24b047a8c7358d911__%s__8aa66d15da883ea3d1cdb08189e64d68__%s",
                        receiver, entry.action, error,
                        *arrayOf<Any>()
                    )
                    if (message != null) {
                        logger.log(replier?.toString() ?: logger.tag, 6, message)
                    }
                }
            }
            // A RemoteFailure is passed on as it is; any other error is wrapped with the envelope
            // and method and tagged "!receive".
            receiver.handleError(
                receiver, if (caught is RemoteFailure) caught
                else RemoteFailure("!receive", envelope, entry.method, cause = error)
            )
            // After a handled failure the method returns Unit instead of rethrowing.
            return Unit
        } finally {
            finish()
        }
    }

    /**
     * Runs after every outcome of invoke. It completes the envelope, removes a once-only entry
     * from the receiver's action map, and unregisters the receiver when a timeout task exists or
     * the map is now empty.
     */
    private fun finish() {
        CallRouter.complete(receiver.process, envelope, receiver.log)
        var isEmpty = false
        if (entry.isOnce) {
            val actions = receiver.actions
            actions.remove(entry.action.key)
            isEmpty = actions.isEmpty()
        }
        if (receiver.timeoutTask != null || isEmpty) {
            receiver.unregister()
        }
    }

    companion object {
        private const val ordinalSuffix = ".o"
    }
}

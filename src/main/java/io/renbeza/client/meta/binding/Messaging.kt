/*
 * Builds ActionReceiver instances through a chain of create overloads, and runs handler code so
 * that its outcome goes back as a reply. Each shorter overload fills the missing arguments with
 * null, or with isEnabled for enforceProcess, and delegates to the next longer one. The
 * module-and-affiliation family turns those two values into an ActionProcess with processFor, then
 * joins the process-based family, which alone constructs the receiver. runAndReply captures the
 * current action, logs and wraps any failure, sends the outcome over a ReplyChannel, and passes
 * failures to handleError when the reply step allows it.
 */
@file:JvmName("Messaging")

package io.renbeza.client.meta.binding

import android.content.Context
import android.util.Log
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.logging2.LogProvider
import io.renbeza.client.meta.util.ActionProcess
import io.renbeza.client.meta.util.Affiliation
import io.renbeza.client.meta.util.processFor

val isEnabled: Boolean = true

fun placeholder() {
}

fun create(
    context: Context,
    scope: Any,
    process: ActionProcess,
): ActionReceiver {
    return create(
        context = context,
        scope = scope,
        process = process,
        handlerOrLooper = null,
        logProvider = null,
        permission = null,
    )
}

fun create(
    context: Context,
    scope: Any,
    process: ActionProcess,
    handlerOrLooper: Any?,
): ActionReceiver {
    return create(
        context = context,
        scope = scope,
        process = process,
        handlerOrLooper = handlerOrLooper,
        logProvider = null,
        permission = null,
    )
}

fun create(
    context: Context,
    scope: Any,
    process: ActionProcess,
    handlerOrLooper: Any?,
    logProvider: LogProvider?,
): ActionReceiver {
    return create(
        context = context,
        scope = scope,
        process = process,
        handlerOrLooper = handlerOrLooper,
        logProvider = logProvider,
        permission = null,
    )
}

fun create(
    context: Context,
    scope: Any,
    process: ActionProcess,
    handlerOrLooper: Any?,
    logProvider: LogProvider?,
    permission: String?,
): ActionReceiver {
    // Omitting enforceProcess means it takes the value of isEnabled, which is true.
    return create(
        context = context,
        scope = scope,
        process = process,
        handlerOrLooper = handlerOrLooper,
        logProvider = logProvider,
        permission = permission,
        enforceProcess = isEnabled,
    )
}

fun create(
    context: Context,
    scope: Any,
    process: ActionProcess,
    handlerOrLooper: Any?,
    logProvider: LogProvider?,
    permission: String?,
    enforceProcess: Boolean,
): ActionReceiver {
    // The constructor takes handlerOrLooper second, before scope, unlike the order of create's
    // parameters.
    return ActionReceiver(
        context,
        handlerOrLooper,
        scope,
        process,
        logProvider,
        permission,
        enforceProcess,
    )
}

fun create(
    context: Context,
    scope: Any,
    module: String,
    affiliation: Affiliation?,
): ActionReceiver {
    return create(
        context = context,
        scope = scope,
        module = module,
        affiliation = affiliation,
        handlerOrLooper = null,
        logProvider = null,
        permission = null,
    )
}

fun create(
    context: Context,
    scope: Any,
    module: String,
    affiliation: Affiliation?,
    handlerOrLooper: Any?,
): ActionReceiver {
    return create(
        context = context,
        scope = scope,
        module = module,
        affiliation = affiliation,
        handlerOrLooper = handlerOrLooper,
        logProvider = null,
        permission = null,
    )
}

fun create(
    context: Context,
    scope: Any,
    module: String,
    affiliation: Affiliation?,
    handlerOrLooper: Any?,
    logProvider: LogProvider?,
): ActionReceiver {
    return create(
        context = context,
        scope = scope,
        module = module,
        affiliation = affiliation,
        handlerOrLooper = handlerOrLooper,
        logProvider = logProvider,
        permission = null,
    )
}

fun create(
    context: Context,
    scope: Any,
    module: String,
    affiliation: Affiliation?,
    handlerOrLooper: Any?,
    logProvider: LogProvider?,
    permission: String?,
): ActionReceiver {
    return create(
        context = context,
        scope = scope,
        module = module,
        affiliation = affiliation,
        handlerOrLooper = handlerOrLooper,
        logProvider = logProvider,
        permission = permission,
        enforceProcess = isEnabled,
    )
}

fun create(
    context: Context,
    scope: Any,
    module: String,
    affiliation: Affiliation?,
    handlerOrLooper: Any?,
    logProvider: LogProvider?,
    permission: String?,
    enforceProcess: Boolean,
): ActionReceiver {
    // Every module-based overload ends here, so processFor is called once per receiver and the
    // result follows the same construction path as the process-based overloads.
    return create(
        context,
        scope,
        processFor(context, module, affiliation),
        handlerOrLooper,
        logProvider,
        permission,
        enforceProcess,
    )
}

// Runs the block and replies with its result or failure to the current action, if any.
@Suppress("UNCHECKED_CAST")
fun <T : ActionReceiver, S> runAndReply(
    context: T,
    optional: Boolean = false,
    block: (T) -> S,
): S {
    // Read before the block runs; a null here means there is no action to reply to.
    val action = CallRouter.currentAction()

    // runCatching catches every Throwable from the block, and onFailure only logs it. fold then
    // leaves exactly one side of the pair non-null. A RemoteFailure thrown by the block is kept as
    // it is, while any other throwable is wrapped with "!reply", the action and the original as
    // cause.
    val (success, failure) = runCatching {
        block(context)
    }.onFailure {
        val logger = context.log
        val tag = context.process.affiliation

        // Logging happens only when the receiver has a logger that accepts ERROR. The tag is the
        // affiliation's text, or the logger's own tag when affiliation is null.
        if (logger != null && logger.isLoggable(Log.ERROR)) {
            val output = logger.messageOnce(it,
                "__7a7711480bbddeba3aee634e53834169f08873c900661958ceafd96d74768088__%s__1b98ce22e8b882a24b047a8c7358d911__%s",
                context, it)

            // messageOnce can return a LogMessage, null (nothing is logged) or another value, and
            // each is routed to a different logging call.
            when (output) {
                is LogMessage -> logger.logAtTag(tag?.toString() ?: logger.tag(), Log.ERROR, output)
                null -> Unit
                else -> logger.logOnceAtTag(tag?.toString() ?: logger.tag(), Log.ERROR, output)
            }
        }
    }.fold(
        onSuccess = { it to null },
        onFailure = {
            null to (it as? RemoteFailure
                ?: RemoteFailure("!reply", action, cause = it))
        },
    )

    // The dispatch lambda sends success or failure and then returns optional. A null from this
    // chain, including when there is no current action, makes reply true.
    val reply = action?.dispatch { action ->
        ReplyChannel(context.context, context.process, context.handler, log = context.log)
            .send(action, success ?: failure)
        optional
    } ?: true

    // handleError runs only when reply is true and the block failed. When reply is false, the
    // failure still goes out over the channel but is not handled locally.
    if (reply) {
        if (failure != null) {
            context.handleError(context, failure)
        }
    }

    // On failure success is null, so the unchecked cast returns null as S and the throwable is not
    // rethrown.
    return success as S
}

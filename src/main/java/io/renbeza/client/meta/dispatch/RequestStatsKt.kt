/*
 * Builds ExecStats for a named phase. The time limit comes from the client's stats options when
 * set and falls back to fixed defaults otherwise.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.meta.request.TransactionId

const val LIMIT_WAIT_MS = 1000L
const val LIMIT_EXEC_MS = 2000L
const val LIMIT_RESP_MS = 10000L

val PHASES = arrayOf("wait", "exec", "resp")

fun phaseNames(): Array<String> = PHASES

fun RequestProcessor<*>.createStats(name: String, requestId: TransactionId?): ExecStats {
    return this.client.buildStats(name, requestId)
}

fun ExceptionContext?.buildStats(name: String, requestId: TransactionId? = null, stat: Boolean = requestId != null): ExecStats {
    val options = this?.clientOptions?.statsOptions
    // Negative configured limits become 0. Any name other than wait or exec uses the response
    // limit, so with null options the name resp gives 10000.
    val limit = when (name) {
        "wait" -> options?.waitLimit?.coerceAtLeast(0) ?: LIMIT_WAIT_MS
        "exec" -> options?.execLimit?.coerceAtLeast(0) ?: LIMIT_EXEC_MS
        else -> options?.respLimit?.coerceAtLeast(0) ?: LIMIT_RESP_MS
    }
    // A stat log is attached only when stat is true and the context is non-null. stat is true by
    // default only when a requestId is given.
    return ExecStats(name, limit, requestId, if (stat && this != null) this.statLog else null)
}

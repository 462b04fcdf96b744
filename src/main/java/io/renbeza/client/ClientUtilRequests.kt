/*
 * Extends Processed request records with destructuring, and with deadline and remaining-time
 * checks under a cancellation policy. It also looks up callback statistics by phase name or by
 * callback id, and finds processed records from a Request or an Intent. Deadline and
 * remaining-time lookups first filter the policy through matchingPolicy, which checks processors.
 * They then measure from the record's completed time.
 */
@file:JvmName("ClientUtil")
@file:JvmMultifileClass

package io.renbeza.client

import android.content.Intent

import io.renbeza.client.domain.CancellationPolicy
import io.renbeza.client.meta.CallbackStat
import io.renbeza.client.meta.CallbackStats

import java.util.concurrent.TimeUnit

// Without a processor no policy applies; a policy applies when it names no processor or the same one.
internal fun Processed.matchingPolicy(cancellationPolicy: CancellationPolicy?): CancellationPolicy? {
    val processor = processor ?: return null
    val policyProcessor = cancellationPolicy?.processor
    return if (policyProcessor == null || policyProcessor == processor) cancellationPolicy else null
}

/**
 * Destructuring order runs from 1 to 10: requestId, transactionRequestId, requestCode, state,
 * failure, action, waitStats, execStats, respStats, cancellable.
 */
operator fun Processed.component1() = requestId

operator fun Processed.component2() = transactionRequestId

operator fun Processed.component3() = requestCode

operator fun Processed.component4() = state

operator fun Processed.component5() = failure

operator fun Processed.component6() = action

operator fun Processed.component7() = waitStats

operator fun Processed.component8() = execStats

operator fun Processed.component9() = respStats

operator fun Processed.component10() = cancellable

fun Processed?.deadlineAt(cancellationPolicy: CancellationPolicy?): Long? {
    // Gives null when the receiver is null or the policy does not match. Otherwise the deadline is
    // counted from completed.
    return this?.let { it.matchingPolicy(cancellationPolicy)?.deadlineAt(it.completed) }
}

/**
 * The reference time defaults to the current time in milliseconds, and results come in the given
 * unit.
 */
fun Processed?.remainingTime(cancellationPolicy: CancellationPolicy?, time: Long = System.currentTimeMillis(), unit: TimeUnit = TimeUnit.MILLISECONDS): Long? {
    return this?.let { it.matchingPolicy(cancellationPolicy)?.remainingTime(it.completed, time, unit) }
}

/**
 * Matching is exact and case-sensitive. For example, "Wait" throws IllegalArgumentException with
 * the message "!Wait".
 */
operator fun Processed.get(name: String): CallbackStats {
    return when (name) {
        "wait" -> waitStats
        "exec" -> execStats
        "resp" -> respStats
        else -> throw IllegalArgumentException("!$name")
    }
}

operator fun Processed.get(callbackId: Int): List<CallbackStat> {
    // Joins this id's entries from the wait, exec and resp stats, then sorts them in
    // CallbackStat's natural order.
    return (waitStats[callbackId] + execStats[callbackId] + respStats[callbackId]).sorted()
}

fun Requests.processed(request: Request?): Processed? {
    // A null request turns into a null id lookup.
    return processed(request?.id)
}

@JvmOverloads
fun Requests.processed(intent: Intent?, maxAge: Long = 2, unit: TimeUnit = TimeUnit.MINUTES): Processed? {
    // Reads the request id from the intent extra, with an age limit of two minutes by default. A
    // null intent turns into a null id lookup.
    return processed(intent?.let { Request.Extras.getString(it, Request.EXTRA_REQUEST_ID, maxAge, unit) })
}

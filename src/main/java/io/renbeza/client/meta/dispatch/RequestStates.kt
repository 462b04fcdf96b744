package io.renbeza.client.meta.dispatch

import io.renbeza.client.Action
import io.renbeza.client.RequestState

/**
 * State names as plain strings, for places that work with text rather than RequestState values.
 */
const val STATE_SUBSCRIBED = "SUBSCRIBED"

const val STATE_ACTIVE = "ACTIVE"

const val STATE_SUBMITTED = "SUBMITTED"

const val STATE_CARD_TAPPED = "CARD_TAPPED"

/**
 * Same name as RequestState.COMPLETED, which the isFinished checks below treat as finished even
 * when it is not flagged final.
 */
const val STATE_COMPLETED = "COMPLETED"

/** Create a new entry with a new state and maybe some failure. */
fun <A : Action<*>> RequestEntry<A>.withStateAndFailure(
    failure: FailureException2?,
    state: RequestState = RequestState.COMPLETED
) = RequestEntry(
    requestId,
    transactionRequestId,
    processor,
    requestCode,
    retries,
    state,
    duration,
    descriptor,
    failure,
    actionStats,
    waitStats,
    execStats,
    callStats
)

/** Copy the entry with a new state, keeping its result only while it has a delegate. */
fun <A : Action<*>> RequestEntry<A>.withState(state: RequestState) = RequestEntry(
    requestId,
    transactionRequestId,
    processor,
    requestCode,
    retries,
    state,
    duration,
    descriptor,
    if (delegate != null) result else null,
    actionStats,
    waitStats,
    execStats,
    callStats
)

/** Create an entry for this request with the given result. */
fun ManagedRequest.createResult(result: Any? = null): RequestEntry<Action<*>> = RequestEntry(
    requestId,
    manager.transactionRequestId(this),
    null,
    requestCode,
    priority,
    state,
    duration,
    resultPolicy,
    result,
    ActionStats(this),
    waitStats,
    execStats,
    respStats
)

/** True if this entry is in any of the final states. */
val RequestEntry<*>?.isFinished: Boolean
    get() = (this?.state?.final ?: false) || this?.state == RequestState.COMPLETED

/** True if this request is in any of the final states. */
val ManagedRequest?.isFinished: Boolean
    get() = (this?.state?.final ?: false) || this?.state == RequestState.COMPLETED

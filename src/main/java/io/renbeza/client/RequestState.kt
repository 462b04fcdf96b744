/*
 * Names a request's states; only the last four are final, COMPLETED is not.
 */
package io.renbeza.client

/**
 * State of a [Request].
 */
enum class RequestState {
    CREATED,
    PROCESSING,
    COMPLETED,
    SUCCEEDED,
    FAILED,
    ABORTED,
    NOT_PROCESSED;

    val final: Boolean get() = this == SUCCEEDED || this == FAILED || this == ABORTED || this == NOT_PROCESSED
}

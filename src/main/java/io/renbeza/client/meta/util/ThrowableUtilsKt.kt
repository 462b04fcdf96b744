package io.renbeza.client.meta.util

import android.util.Log
import io.renbeza.client.meta.logging2.Logger2

/**
 * Replaces the stack trace of this throwable with one filtered by [filterStackTrace], ignoring any failure,
 * and does the same for its causes if [initCause] is set.
 */
fun <T : Throwable> T.trimStackTrace(id: Int, element: StackTraceElement?, filters: Array<out String>, initCause: Boolean): T {
    // Any failure while rewriting frames is swallowed, so trimming never throws and the original
    // trace stays in place.
    tryOrLog(null) {
        val frames = stackTrace
        val inclusiveLimit = frames.size
        // A first frame already carrying line number id marks a trace that was trimmed before, so
        // it is left alone, which keeps repeat calls idempotent.
        if (inclusiveLimit == 0 || frames[0].lineNumber != id) {
            val newTrace = mutableListOf<StackTraceElement>()
            if (element != null) {
                newTrace.add(element)
            }
            stackTrace = frames.filterStackTrace(id, inclusiveLimit, filters, newTrace).toTypedArray()
        }
    }

    // Recursion follows the cause chain; a cyclic chain would recurse without end.
    if (initCause) {
        val cause = this.cause
        if (cause != null) {
            cause.trimStackTrace(id, null, filters, true)
        }
    }

    return this
}

/**
 * Like [trimStackTrace] but takes [id] from the line number of [element].
 */
fun <T : Throwable> T.trimStackTraceAt(element: StackTraceElement, filters: Array<out String>, initCause: Boolean = true): T = trimStackTrace(element.lineNumber, element, filters, initCause)

/**
 * Copies the frames up to [limit] into [newTrace], dropping non-native frames with a line number of 1 or less
 * and collapsing runs of frames whose class starts with one of [filters]. Frames with line number [id] are kept
 * as they are, and the inserted ".." frames get that line number.
 */
fun Array<StackTraceElement>.filterStackTrace(id: Int, limit: Int, filters: Array<out String>, newTrace: MutableList<StackTraceElement>): MutableList<StackTraceElement> {
    var index = 0
    while (index < limit) {
        var stackFrame = this[index]
        if (stackFrame.lineNumber != id) {
            // Drops synthetic frames with line number 1 or less unless they are native.
            if (stackFrame.lineNumber <= 1 && !stackFrame.isNativeMethod) {
                index++
                continue
            }
            for (filter in filters) {
                if (stackFrame.className.startsWith(filter)) {
                    val skipLimit = skipFrames(this, filter, index, limit)
                    // Counts the matching frames between the first and the last one of the run.
                    val trimLength = skipLimit - 1 - index
                    // One frame in between: the first and last frames are kept and nothing is
                    // collapsed.
                    if (trimLength == 1) {
                        newTrace.add(stackFrame)
                        stackFrame = this[skipLimit - 1]
                    }
                    else if (trimLength > 1) {
                        newTrace.add(stackFrame)
                        stackFrame = StackTraceElement(filter, "..", "$trimLength lines", id)
                    }
                    // Moves the index to the last frame of the run, which the add below then
                    // appends.
                    index = skipLimit - 1
                    break
                }
            }
        }
        newTrace.add(stackFrame)
        index++
    }
    return newTrace
}

/**
 * Returns the index just past the run of frames starting with filter after initialIndex, capped at
 * limit.
 */
fun skipFrames(frames: Array<StackTraceElement>, filter: String, initialIndex: Int, limit: Int): Int {
    var index = initialIndex
    while (++index < limit && frames[index].className.startsWith(filter)) {
    }
    return index
}

fun Throwable?.hasCause(type: Class<out Throwable>): Boolean {
    return findCause(type) != null
}

fun <T: Any> Throwable?.findCause(type: Class<T>): T? {
    this ?: return null
    // The throwable itself counts as a match, before its causes are checked.
    if (type.isInstance(this)) return this as T?
    var cause: Throwable? = this
    cause = cause.cause
    while (cause != null) {
        if (type.isInstance(cause)) {
            return cause as T?
        }
        cause = cause.cause
    }
    return null
}

/**
 * Does nothing for a null cause or null receiver; initCause failures, such as a cause already set,
 * are swallowed.
 */
fun <T: Throwable?> T.attachCause(cause: Throwable?): T {
    if (cause != null) {
        this?.tryOrLog(null) {
            this!!.initCause(cause)
        }
    }
    return this
}

fun <T, R> T.tryOrNull(action: T.() -> R): R? {
    return this?.tryOrLog(null, action)
}

/**
 * Returns null both for a null receiver and when the action throws; the exception is logged only
 * if a logger is given.
 */
fun <T, R> T.tryOrLog(logger: Logger2?, action: T.() -> R): R? {
    return try {
        this?.action()
    }
    catch (t: Throwable) {
        logger?.log(Log.WARN, t, "__01e91ecbe8c6ac8981b3570350a10b8a4c1159d0d8a0892cd7e8b0f452d800ee__%s", t.toString())
        null
    }
}

/*
 * Level-named shortcuts that look up the verbose, debug, info, warn or error value in the
 * delegate's LogLevels and pass it to logOnceAtTag, plus precondition checks that report and then
 * throw. When options.levels is not a LogLevels, levelValues yields null, and every level helper
 * then logs nothing but still returns the logger.
 */
package io.renbeza.client.meta.logging2

fun Logger2.info(message: Any?, vararg args: Any?): Logger2 {
    return infoAt(tag, message, *args)
}

fun Logger2.verbose(message: Any?, vararg args: Any?): Logger2 {
    return verboseAt(tag, message, *args)
}

/**
 * Passing args = args hands the vararg array straight through, with no throwable.
 */
fun Logger2.verboseAt(tag: String = this.tag, message: Any?, vararg args: Any?) = apply {
    val level = levelValues()?.verbose
    if (level != null) logOnceAtTag(tag, level, message, args = args)
}

fun Logger2.infoAt(tag: String = this.tag, message: Any?, vararg args: Any?) = apply {
    val level = levelValues()?.info
    if (level != null) logOnceAtTag(tag, level, message, args = args)
}

fun Logger2.debugAt(tag: String = this.tag, message: Any?, vararg args: Any?) = apply {
    val level = levelValues()?.debug
    if (level != null) logOnceAtTag(tag, level, message, args = args)
}

fun Logger2.messageOf(message: Any?, vararg args: Any?): Logger2 {
    return verboseAt(tag, message, *args)
}

/**
 * Logs at the error level with no throwable, the same as errorAt with the logger's own tag.
 */
fun Logger2.messageOnce(message: Any?, vararg args: Any?): Logger2 {
    return errorAtThrowable(tag = tag, message = message, args = args)
}

fun Logger2.errorAt(tag: String = this.tag, message: Any?, vararg args: Any?): Logger2 {
    return errorAtThrowable(tag = tag, message = message, args = args)
}

fun Logger2.errorThrowable(throwable: Throwable? = null, message: Any?, vararg args: Any?): Logger2 {
    return errorAtThrowable(tag = tag, throwable = throwable, message = message, args = args)
}

/**
 * Unlike the verbose, info and debug helpers, this passes the throwable positionally, ahead of the
 * message.
 */
fun Logger2.errorAtThrowable(tag: String = this.tag, throwable: Throwable? = null, message: Any?, vararg args: Any?) = apply {
    val level = levelValues()?.error
    if (level != null) logOnceAtTag(tag, level, throwable, message, *args)
}

fun Logger2.warn(message: Any?, vararg args: Any?): Logger2 {
    return warnAtThrowable(tag = tag, message = message, args = args)
}

fun Logger2.warnThrowable(throwable: Throwable? = null, message: Any?, vararg args: Any?): Logger2 {
    return warnAtThrowable(tag = tag, throwable = throwable, message = message, args = args)
}

fun Logger2.warnAt(tag: String = this.tag, message: Any?, vararg args: Any?): Logger2 {
    return warnAtThrowable(tag = tag, message = message, args = args)
}

fun Logger2.warnAtThrowable(tag: String = this.tag, throwable: Throwable? = null, message: Any?, vararg args: Any?) = apply {
    val level = levelValues()?.warn
    if (level != null) logOnceAtTag(tag, level, throwable, message, *args)
}

inline fun Logger2.levelValues(): LogLevels.LevelValues? {
    val options = delegate.options
    // The explicit cast is needed because levels is an interface property that cannot be smart
    // cast, so the getter is read twice.
    return if (options.levels is LogLevels) (options.levels as LogLevels).values else null
}

/**
 * The log lambda runs only when the check fails, and the error goes to LogErrors.report before it
 * is thrown to the caller.
 */
inline fun Logger2.checkState(value: Boolean, log: Logger2.() -> LogMessage) {
    if (!value) {
        val error = IllegalStateException(log().message)
        LogErrors.report(this, error)
        throw error
    }
}

inline fun Logger2.checkArgument(value: Boolean, log: Logger2.() -> LogMessage) {
    if (!value) {
        val error = IllegalArgumentException(log().message)
        LogErrors.report(this, error)
        throw error
    }
}

/*
 * Nullable-receiver helpers that run a message supplier only when logging would happen and route
 * its result by type, plus a typed lookup on the logger's delegate.
 */
package io.renbeza.client.meta.logging2

inline fun Logger2?.logWhen(level: Int, condition: Boolean = true, tag: Any? = null, supply: Logger2.() -> Any?): Logger2? {
    // The checks short-circuit left to right, so supply never runs on a null logger, a false
    // condition or an unloggable level.
    if (this != null && condition && isLoggable(level)) {
        when (val value = supply()) {
            is LogMessage -> logAtTag(tag?.toString() ?: this.tag, level, value)
            null -> Unit
            else -> logOnceAtTag(tag?.toString() ?: this.tag, level, value)
        }
    }
    return this
}

inline fun Logger2?.logFallbackWhen(level: Int, condition: Boolean = true, tag: Any? = null, supply: Logger2.() -> Any?): Logger2? {
    if (this != null && condition && isLoggable(level)) {
        when (val value = supply()) {
            is LogMessage -> logFallbackAtTag(tag?.toString() ?: this.tag, level, value)
            null -> Unit
            else -> logFallbackAtTag(tag?.toString() ?: this.tag, level, value)
        }
    }
    return this
}

fun <T : Log2> Logger2.delegateOf(type: Class<T>): T? {
    return delegate.get(type)
}

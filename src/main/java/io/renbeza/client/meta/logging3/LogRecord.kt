package io.renbeza.client.meta.logging3

import io.renbeza.client.meta.format.LogMessage
import io.renbeza.client.meta.logging2.LogTag
import io.renbeza.client.meta.logging2.Logger3

/**
 * A record yet to be serialized to disk.
 */
class LogRecord(
    val scope: Logger3,
    val tag: LogTag,
    message: String,
    throwable: Throwable?,
    args: Array<out Any?>,
    val values: Map<String, Any?>?
) : LogMessage(message, args, throwable)

package io.renbeza.client

/** Logging API, with support for tags. */
interface Logger {
    /** Logs the message; with no associated throwable. */
    fun log(message: String, vararg args: Any?): Logger

    /** Logs the [throwable]; with a message. */
    fun err(throwable: Throwable, message: String, vararg args: Any?): Logger

    /** Returns a [Logger] for [tag]. */
    fun withTag(tag: String): Logger

    /**
     * Logs the [throwable], if any; with a message. If no [throwable] is passed, only the
     * [message] is logged.
     */
    operator fun invoke(throwable: Throwable?, message: String, vararg args: Any?): Logger =
        if (throwable == null) log(message, *args) else err(throwable, message, *args)

    /** @see log */
    operator fun invoke(message: String, vararg args: Any?): Logger =
        log(message, *args)

    /** @see withTag */
    operator fun plus(tag: String) = withTag(tag)
}

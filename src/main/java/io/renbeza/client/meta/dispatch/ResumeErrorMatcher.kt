package io.renbeza.client.meta.dispatch

/**
 * True when a non-blank message contains any of the listed thread or resume-state phrases; null or
 * blank always gives false.
 */
internal object ResumeErrorMatcher : (String?) -> Boolean {
    override fun invoke(message: String?): Boolean =
        if (message == null || message.isBlank()) {
            false
        } else {
            var trace = false
            for (detail in arrayOf("on the main thread", "from main thread", "original thread", "Already resumed", "Already suspended")) {
                if (message.contains(detail)) {
                    trace = true
                    break
                }
            }
            trace
        }
}

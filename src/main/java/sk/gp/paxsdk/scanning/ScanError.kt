/*
 * Defines the failures passed to ScanCallback.onError as one sealed Exception hierarchy, so
 * callers can match every case exhaustively.
 */
package sk.gp.paxsdk.scanning

sealed class ScanError(
    message: String,
    cause: Throwable? = null,
) : Exception(message, cause) {
    object Cancelled : ScanError("Scan was cancelled.") {
        /**
         * readResolve returns the singleton, so a deserialized Cancelled is the same object and
         * identity checks still work.
         */
        private fun readResolve(): Any = Cancelled
    }

    object Timeout : ScanError("Scan timed out.") {
        private fun readResolve(): Any = Timeout
    }

    data class ConfigError(
        val original: Throwable,
    ) : ScanError("Failed to apply scanner configuration: ${original.message}", original)

    data class Unknown(
        val original: Throwable,
    ) : ScanError("An unknown error occurred: ${original.message}", original)
}

/*
 * Reports a missing init() call to the callback as a ScanError.Unknown wrapping an
 * IllegalStateException.
 */
package sk.gp.paxsdk.scanning

internal class NotInitializedNotifier(
    private val callback: ScanCallback,
) {
    fun deliver() {
        callback.onError(ScanError.Unknown(IllegalStateException("Scanner not initialized. Call init() first.")))
    }
}

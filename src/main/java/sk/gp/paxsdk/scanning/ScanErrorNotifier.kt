/*
 * Passes an already-built ScanError to the callback's onError when deliver() runs.
 */
package sk.gp.paxsdk.scanning

internal class ScanErrorNotifier(
    private val callback: ScanCallback,
    private val error: ScanError,
) {
    fun deliver() {
        callback.onError(error)
    }
}

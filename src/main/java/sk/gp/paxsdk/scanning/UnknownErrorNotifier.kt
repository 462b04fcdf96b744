/*
 * Wraps any Throwable in ScanError.Unknown and passes it to the callback's onError.
 */
package sk.gp.paxsdk.scanning

internal class UnknownErrorNotifier(
    private val callback: ScanCallback,
    private val cause: Throwable,
) {
    fun deliver() {
        callback.onError(ScanError.Unknown(cause))
    }
}

/*
 * Hands one ScanData to the callback's onSuccess when deliver() is called.
 */
package sk.gp.paxsdk.scanning

internal class ScanSuccessNotifier(
    private val callback: ScanCallback,
    private val data: ScanData,
) {
    fun deliver() {
        callback.onSuccess(data)
    }
}

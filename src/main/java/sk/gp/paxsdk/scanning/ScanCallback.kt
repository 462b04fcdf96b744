/*
 * Receives the outcome of scanOnceAsync; onUnknownError wraps any throwable into
 * ScanError.Unknown.
 */
package sk.gp.paxsdk.scanning

interface ScanCallback {
    fun onSuccess(scanData: ScanData)
    fun onError(error: ScanError)
    fun onUnknownError(t: Throwable) = onError(ScanError.Unknown(t))
}

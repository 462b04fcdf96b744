/*
 * Runs one scan and hands its result or failure to the callback on the main dispatcher.
 */
package sk.gp.paxsdk.scanning

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun NeptuneScanner.scanOnce(scanConfig: ScanConfig, callback: ScanCallback) {
    try {
        val result = scanOnce(scanConfig)
        withContext(Dispatchers.Main) {
            callback.onSuccess(result)
        }
    } catch (e: ScanError) {
        withContext(Dispatchers.Main) {
            callback.onError(e)
        }
    } catch (t: Throwable) {
        withContext(Dispatchers.Main) {
            callback.onUnknownError(t)
        }
    }
}

/*
 * Forwards a continuous scan session's listener callbacks into the callbackFlow producer of
 * observeScans. Cancel closes the flow with ScanError.Cancelled, finish closes it normally, and
 * each read is converted and offered without suspending the scanner's thread. Conversion errors
 * are only logged and leave the flow open.
 */
package sk.gp.paxsdk.scanning

import android.util.Log
import com.pax.dal.IScanner
import com.pax.dal.entity.ScanResult
import kotlinx.coroutines.channels.ProducerScope

class NeptuneScannerObserveScansListenerClosure1x1(private val scope: ProducerScope<ScanData>) : IScanner.IScanListener {

    override fun onCancel() {
        Log.d(TAG, "observeScans.onCancel. Closing flow.")
        scope.close(ScanError.Cancelled)
    }

    override fun onFinish() {
        Log.d(TAG, "observeScans.onFinish. Closing flow.")
        scope.close()
    }

    /**
     * The result of trySend is ignored, so a value the channel rejects, such as after close, is
     * not delivered.
     */
    override fun onRead(scanResult: ScanResult) {
        Log.d(TAG, "observeScans.onRead")
        try {
            scope.trySend(ScanData.from(scanResult))
        } catch (e: Exception) {
            Log.e(TAG, "Error processing scan result", e)
        }
    }

}

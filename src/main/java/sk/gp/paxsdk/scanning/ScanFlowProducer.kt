/*
 * Feeds continuous hardware scans into a coroutine ProducerScope. It first rejects the main thread
 * and an uninitialized scanner, then applies the config. It starts the scanner with a listener
 * bound to the scope and suspends until the channel closes. When the channel closes, it stops the
 * scanner.
 */
package sk.gp.paxsdk.scanning

import android.util.Log
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import sk.gp.paxsdk.utils.Fail

internal class ScanFlowProducer(
    private val scanner: NeptuneScanner,
    private val config: ScanConfig,
) {
    suspend fun produce(scope: ProducerScope<ScanData>) {
        Fail.ifMainThread()
        scanner.checkInitialized()

        try {
            scanner.applyConfig(config, true)
        } catch (e: Exception) {
            // Cancelling the scope with a ConfigError cause ends the flow before the hardware is
            // ever started.
            scope.cancel("Scanner configuration failed", ScanError.ConfigError(e))
            return
        }

        val listener = NeptuneScannerObserveScansListenerClosure1x1(scope)

        Log.d("NeptuneScanner", "Starting continuous scan...")
        scanner.scanner.start(listener)

        // Suspend until the collector goes away, then stop the hardware scanner.
        scope.awaitClose {
            stopScanner(scanner)
        }
    }

    private fun stopScanner(scanner: NeptuneScanner) {
        Log.d("NeptuneScanner", "observeScans flow cancelled. Stopping scanner.")
        scanner.scanner.stop()
    }
}

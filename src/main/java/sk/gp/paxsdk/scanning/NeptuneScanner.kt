/*
 * Adapts a device scanner object to IPosScanner. init opens the hardware and creates a background
 * coroutine scope, and release closes the hardware and cancels that scope. Before every start,
 * applyConfig pushes the timeout, the repeat mode and a full map of beep, light and per-format
 * switches. observeScans turns the scanner's listener into a cold Flow. scanOnce suspends until
 * the first callback arrives, and scanOnceAsync runs scanOnce in the background scope and reports
 * the outcome on the main thread. Builder detects the device model and picks the front or rear
 * unit.
 */
package sk.gp.paxsdk.scanning

import android.content.Context
import android.util.Log
import com.pax.dal.IDAL
import com.pax.dal.IScanner
import com.pax.dal.entity.EScannerType
import com.pax.dal.entity.ETermInfoKey
import com.pax.dal.entity.ScanResult
import com.pax.neptunelite.api.NeptuneLiteUser
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import sk.gp.paxsdk.DalObject
import sk.gp.paxsdk.model.DeviceModel
import sk.gp.paxsdk.utils.Fail

class NeptuneScanner(
    dal: IDAL,
    context: Context,
    @JvmField internal val scanner: IScanner,
    private val model: DeviceModel,
) : DalObject(dal, context), IPosScanner {

    private val isInitialized = AtomicBoolean(false)
    private var scannerScope: CoroutineScope? = null

    /**
     * Continuous mode sets the repeat count to 0 and applies the interval; single mode sets the
     * repeat count to 1. Every format that has a key on this model is written as true or false.
     * For example, with enabledFormats = [QR_CODE] on the D800, "preferences_decode_qr_code" is
     * true, "preferences_decode_upc_a" is false and CODEBLOCK_F is omitted. A rejected map throws,
     * and callers wrap that into ScanError.ConfigError.
     */
    internal fun applyConfig(config: ScanConfig, isContinuous: Boolean) {
        scanner.setTimeOut(config.timeoutMs)

        if (isContinuous) {
            scanner.setContinuousTimes(0)
            scanner.setContinuousInterval(config.continuousIntervalMs)
        } else {
            scanner.setContinuousTimes(1)
        }

        val params = mutableMapOf<String, Any>().apply {
            put("preferences_play_beep", config.playBeep)
            put("preferences_open_illumination", config.useIllumination)
            put("preferences_open_aiming_pattern", config.useAimingPattern)

            // No explicit selection enables every format
            val enabledFormats = config.enabledFormats ?: BarcodeFormat.entries
            BarcodeFormat.entries.forEach { format ->
                format.getKeyForModel(model)?.let { key -> put(key, format in enabledFormats) }
            }
        }
        Log.d(TAG, "Setting barcode params: $params")
        val success = scanner.setBarcodeParam(params)
        if (!success) {
            throw IllegalStateException("Failed to set barcode parameters.")
        }
    }

    internal fun checkInitialized() {
        if (!isInitialized.get()) {
            throw IllegalStateException("Scanner is not initialized. Call init() before scanning.")
        }
    }

    /**
     * The flag is set before opening, so a repeated call does nothing. On failure the flag is
     * cleared again, so a later init can retry. Because of the SupervisorJob, one failing scan job
     * does not cancel the others in the scope.
     */
    @Synchronized
    override fun init() {
        if (!isInitialized.getAndSet(true)) {
            try {
                Log.d(TAG, "Opening scanner...")
                scanner.open()
                scanner.setScannerType(0)
                scannerScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
            } catch (e: Exception) {
                Log.e(TAG, "Failed to open scanner", e)
                isInitialized.set(false)
            }
        }
    }

    /**
     * Shares the lock with init, so the two never interleave. Cancelling the scope also cancels
     * any pending scanOnceAsync work, whose cancellation handler stops the scanner.
     */
    @Synchronized
    override fun release() {
        if (isInitialized.getAndSet(false)) {
            try {
                Log.d(TAG, "Closing scanner...")
                scanner.stop()
                scanner.close()
                scannerScope?.cancel()
                scannerScope = null
            } catch (e: Exception) {
                Log.e(TAG, "Failed to close scanner", e)
            }
        }
    }

    /**
     * Each collection applies the configuration and starts the scanner again. If the configuration
     * fails, the flow closes with ConfigError and the scanner is not started. awaitClose stops the
     * scanner when the collector cancels or when the listener closes the flow.
     */
    override fun observeScans(config: ScanConfig): Flow<ScanData> {
        return callbackFlow {
            try {
                applyConfig(config, true)
            } catch (e: Exception) {
                close(ScanError.ConfigError(e))
                return@callbackFlow
            }

            val listener = NeptuneScannerObserveScansListenerClosure1x1(this)
            Log.d(TAG, "Starting continuous observation...")
            scanner.start(listener)
            awaitClose { scanner.stop() }
        }
    }

    /**
     * The result is decided by whichever listener callback arrives first: onRead yields data,
     * onFinish yields Timeout and onCancel yields Cancelled. The isActive checks stop a late
     * callback from resuming a continuation that has already finished or been cancelled.
     */
    override suspend fun scanOnce(config: ScanConfig): ScanData {
        Fail.ifMainThread()
        checkInitialized()
        return suspendCancellableCoroutine { continuation ->
            try {
                applyConfig(config, false)
            } catch (e: Exception) {
                continuation.resumeWithException(ScanError.ConfigError(e))
                return@suspendCancellableCoroutine
            }
            val listener = object : IScanner.IScanListener {
                override fun onCancel() {
                    Log.d(TAG, "scanOnce.onCancel")
                    if (continuation.isActive) {
                        continuation.resumeWithException(ScanError.Cancelled)
                    }
                }

                override fun onFinish() {
                    Log.d(TAG, "scanOnce.onFinish")
                    if (continuation.isActive) {
                        continuation.resumeWithException(ScanError.Timeout)
                    }
                }

                override fun onRead(scanResult: ScanResult) {
                    Log.d(TAG, "scanOnce.onRead")
                    try {
                        continuation.resume(ScanData.from(scanResult))
                    } catch (e: Exception) {
                        continuation.resumeWithException(ScanError.Unknown(e))
                    }
                }
            }
            // Registered before start, so cancelling the caller's coroutine also stops the
            // hardware.
            continuation.invokeOnCancellation { scanner.stop() }
            Log.d(TAG, "Starting single scan...")
            scanner.start(listener)
        }
    }

    /**
     * Reads scannerScope once, so the check and the launch use the same value. Errors always reach
     * the callback on the main thread, including the not-initialised case. ScanError is passed
     * through unwrapped, and any other exception is wrapped in Unknown.
     */
    override fun scanOnceAsync(
        config: ScanConfig,
        callback: ScanCallback
    ) {
        val scope = scannerScope
        if (!isInitialized.get() || scope == null) {
            CoroutineScope(Dispatchers.Main).launch {
                callback.onError(
                    ScanError.Unknown(
                        IllegalStateException("Scanner is not initialized. Call init() before scanning.")
                    )
                )
            }
            return
        }

        scope.launch {
            try {
                val scanData = scanOnce(config)
                withContext(Dispatchers.Main) { callback.onSuccess(scanData) }
            } catch (e: ScanError) {
                withContext(Dispatchers.Main) { callback.onError(e) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { callback.onError(ScanError.Unknown(e)) }
            }
        }
    }

    /**
     * Returns false without touching the hardware until init has succeeded; otherwise returns the
     * scanner's own result.
     */
    override fun setFlash(isOn: Boolean): Boolean {
        Fail.ifMainThread()
        if (!isInitialized.get()) {
            Log.e(TAG, "Cannot set flash: Scanner not initialized")
            return false
        } else {
            return scanner.setFlashOn(isOn)
        }
    }

    /**
     * Defaults to the rear scanner unless setScannerType is called.
     */
    class Builder(private val context: Context) {

        private var scannerType: ScannerType = ScannerType.REAR

        fun setScannerType(type: ScannerType) = apply {
            this.scannerType = type
        }

        /**
         * Any failure while reading or resolving the terminal's model name falls back to GENERAL,
         * so format keys then come from otherKey where one is present.
         */
        private fun getModel(dal: IDAL): DeviceModel {
            return try {
                DeviceModel.getByName(dal.sys.getTermInfo()[ETermInfoKey.MODEL] as String)
            } catch (e: Exception) {
                Log.w(TAG, "Could not detect device model. Falling back to GENERAL.", e)
                DeviceModel.GENERAL
            }
        }

        /**
         * Throws NullPointerException if the DAL or the requested scanner is unavailable.
         */
        fun create(): IPosScanner {
            val dal = NeptuneLiteUser.getInstance().getDal(context)!!
            val model = getModel(dal)
            val scanner = dal.getScanner(
                when(scannerType) {
                    ScannerType.FRONT -> EScannerType.FRONT
                    ScannerType.REAR -> EScannerType.REAR
                }
            )

            Log.d(TAG, "Creating NeptuneScanner for model: $model, type: $scannerType")
            return NeptuneScanner(dal, context, scanner!!, model)
        }
    }

}

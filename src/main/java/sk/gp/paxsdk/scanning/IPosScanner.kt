/*
 * Contract for a barcode scanner that must be initialised before scanning and released afterwards,
 * offering continuous, suspending and callback-based scans plus flash control.
 */
package sk.gp.paxsdk.scanning

import kotlinx.coroutines.flow.Flow

interface IPosScanner {

    fun init()

    fun release()

    fun observeScans(config: ScanConfig = ScanConfig.continuous()): Flow<ScanData>

    suspend fun scanOnce(config: ScanConfig = ScanConfig.defaultValues()): ScanData

    fun scanOnceAsync(
        config: ScanConfig,
        callback: ScanCallback
    )

    fun setFlash(isOn: Boolean): Boolean

}

/*
 * Converts a PAX ScanResult into ScanData, keeping its content and mapping its format string
 * through BarcodeFormat.fromFormatString.
 */
package sk.gp.paxsdk.scanning

import com.pax.dal.entity.ScanResult

data class ScanData(
    val content: String,
    val format: BarcodeFormat
) {
    companion object {
        fun from(sdkResult: ScanResult) = ScanData(
            content = sdkResult.content,
            format = BarcodeFormat.fromFormatString(sdkResult.format)
        )
    }
}

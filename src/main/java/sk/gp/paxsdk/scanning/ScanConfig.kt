/*
 * Holds the scanner settings and offers two factory helpers that set the beep, illumination and
 * aiming pattern to true. continuous() sets timeoutMs to 0 and takes a custom interval, while
 * defaultValues() keeps a timeout and leaves the interval at 1000.
 */
package sk.gp.paxsdk.scanning

import kotlin.jvm.JvmStatic

data class ScanConfig(
    val timeoutMs: Int = 10_000,
    val playBeep: Boolean = true,
    val useIllumination: Boolean = true,
    val useAimingPattern: Boolean = true,
    val enabledFormats: Set<BarcodeFormat>? = null,
    val continuousIntervalMs: Int = 1000,
) {
    companion object {
        @JvmStatic
        @JvmOverloads
        fun continuous(
            intervalMs: Int = 1000,
            enabledFormats: Set<BarcodeFormat>? = null,
        ): ScanConfig =
            ScanConfig(
                timeoutMs = 0,
                playBeep = true,
                useIllumination = true,
                useAimingPattern = true,
                enabledFormats = enabledFormats,
                continuousIntervalMs = intervalMs,
            )

        /**
         * For example, defaultValues(5000) yields timeoutMs 5000 and continuousIntervalMs 1000.
         */
        @JvmStatic
        @JvmOverloads
        fun defaultValues(
            timeoutMs: Int = 10_000,
            enabledFormats: Set<BarcodeFormat>? = null,
        ): ScanConfig =
            ScanConfig(
                timeoutMs = timeoutMs,
                playBeep = true,
                useIllumination = true,
                useAimingPattern = true,
                enabledFormats = enabledFormats,
            )
    }
}

/*
 * Log tag shared by the scanner classes in this package.
 */
@file:JvmName("NeptuneScannerKt")

package sk.gp.paxsdk.scanning

internal const val TAG = "NeptuneScanner"

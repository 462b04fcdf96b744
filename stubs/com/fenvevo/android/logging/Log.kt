// Stand-in for the card-reader library's logging library (not served by any registry): writes to android.util.Log
// under one tag. Members are the ones the tree calls.
package com.fenvevo.android.logging

object Log {
    private const val TAG = "fenvevo"

    @JvmStatic fun v(message: String?) { android.util.Log.v(TAG, message.toString()) }
    @JvmStatic fun d(message: String?) { android.util.Log.d(TAG, message.toString()) }
    @JvmStatic fun d(message: () -> String) { d(message()) }
    @JvmStatic fun i(message: String?) { android.util.Log.i(TAG, message.toString()) }
    @JvmStatic fun w(message: String?) { android.util.Log.w(TAG, message.toString()) }
    @JvmStatic fun w(message: () -> String) { w(message()) }
    @JvmStatic fun e(message: String?) { android.util.Log.e(TAG, message.toString()) }
    @JvmStatic fun e(message: String, throwable: Throwable?) { android.util.Log.e(TAG, message.toString(), throwable) }

    /** Formats [message] with [args] when it holds format specifiers. */
    @JvmStatic fun e(message: String, vararg args: Any?) {
        android.util.Log.e(TAG, if (message.contains('%')) String.format(message, *args) else message)
    }

    /** Logs and would also hand the message to the crash reporter; there is none here. */
    @JvmStatic fun dAndCrashTracker(message: String?) { d(message) }
}

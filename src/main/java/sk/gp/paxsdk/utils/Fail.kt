/*
 * Throws IllegalStateException when it is called on the Android main thread.
 */
package sk.gp.paxsdk.utils

import android.os.Looper

internal object Fail {

    fun ifMainThread() {
        check(Looper.myLooper() != Looper.getMainLooper()) {
            "This method can not be called from the main thread"
        }
    }
}

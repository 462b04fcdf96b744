package com.fenvevo.base.common.util

import android.os.Build

/** Whether the code runs in a Robolectric unit test rather than on a device. */
object RobolectricUtil {
    @JvmStatic
    fun isRoboUnitTest(): Boolean = "robolectric" == Build.FINGERPRINT
}

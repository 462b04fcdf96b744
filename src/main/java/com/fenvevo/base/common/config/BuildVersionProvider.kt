package com.fenvevo.base.common.config

import android.os.Build
import javax.inject.Inject

/** The platform's API level. */
class BuildVersionProvider @Inject constructor() {
    val sdkInt: Int
        get() = Build.VERSION.SDK_INT
}

package com.fenvevo.base.common.util

import android.content.Context
import android.content.Intent
import com.fenvevo.base.common.config.ConfigProvider
import javax.inject.Inject

/** Questions about the device's apps. */
class OSUtils @Inject constructor(
    private val context: Context,
    private val configProvider: ConfigProvider,
) {
    /** Whether an installed app handles [intent]. */
    fun canHandleIntent(intent: Intent): Boolean =
        intent.resolveActivity(context.packageManager) != null
}

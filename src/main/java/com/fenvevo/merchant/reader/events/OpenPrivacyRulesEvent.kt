package com.fenvevo.merchant.reader.events

import android.app.Activity
import android.net.Uri

/** Asks the host to open the automatic-receipt rules at [url] from [activity]. */
class OpenPrivacyRulesEvent(val url: Uri, val activity: Activity)

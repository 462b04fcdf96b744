package com.fenvevo.merchant.reader.events

import android.app.Activity
import android.net.Uri

/** Asks the host to open the privacy policy at [url] from [activity]. */
class OpenPrivacyPolicyEvent(val url: Uri, val activity: Activity)

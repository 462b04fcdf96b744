package com.fenvevo.base.common.util

import android.net.Uri
import javax.inject.Inject

/**
 * Wraps the [Uri] class for decoding.
 */
class UriUtils @Inject constructor() {
    /**
     * Goes through Uri.decode so that callers can inject and replace it.
     */
    fun decode(encodedString: String): String = Uri.decode(encodedString)
}

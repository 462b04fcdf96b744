/*
 * Base64-encodes a string's UTF-8 bytes without padding or line breaks.
 */
package com.fenvevo.base.common.extensions

import android.util.Base64

fun String.encodeToBase64(): String =
    this.toByteArray().let {
        Base64.encodeToString(it, Base64.NO_PADDING or Base64.NO_WRAP)
    }

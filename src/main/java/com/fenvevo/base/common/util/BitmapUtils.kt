/*
 * Injectable wrapper around BitmapFactory.decodeStream. It returns null when the stream can't be
 * decoded and leaves closing to the caller.
 */
package com.fenvevo.base.common.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.InputStream
import javax.inject.Inject

class BitmapUtils @Inject constructor() {

    fun decodeStream(inputStream: InputStream): Bitmap? {
        return BitmapFactory.decodeStream(inputStream)
    }
}

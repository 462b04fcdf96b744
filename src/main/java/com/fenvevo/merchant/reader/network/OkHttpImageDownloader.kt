/*
 * Downloads images for the image loader through the given OkHttp client, blocking the calling
 * thread, and hands back the body stream.
 */
package com.fenvevo.merchant.reader.network

import android.content.Context
import com.nostra13.universalimageloader.core.download.BaseImageDownloader
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.io.InputStream

/** The image loader's network downloads, made with the library's OkHttp client. */
class OkHttpImageDownloader(
    context: Context,
    private val okHttpClient: OkHttpClient,
) : BaseImageDownloader(context) {

    override fun getStreamFromNetwork(imageUri: String, extra: Any?): InputStream {
        val response = okHttpClient.newCall(Request.Builder().url(imageUri).build()).execute()
        if (!response.isSuccessful) {
            // Closing the failed response releases its connection before the throw.
            response.close()
            throw IOException("Image download failed with HTTP ${response.code}: $imageUri")
        }
        // The caller owns the stream; closing it releases the response.
        return response.body!!.byteStream()
    }
}

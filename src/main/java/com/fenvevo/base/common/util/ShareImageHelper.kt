/*
 * Shares a bitmap with other apps. It writes the bitmap as a JPEG into the app cache, finds that
 * file again, turns it into a content URI through FileProvider and opens a system chooser. Each
 * step runs only if the one before it succeeded, so a failed write or a missing file ends the call
 * silently. Read permission on the URI is granted before the chooser starts.
 */
package com.fenvevo.base.common.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.content.FileProvider
import com.fenvevo.base.CoroutinesDispatcherProvider
import com.fenvevo.base.common.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.withContext

class ShareImageHelper @Inject constructor(
    private val coroutinesDispatcherProvider: CoroutinesDispatcherProvider,
) {

    suspend fun shareImage(
        context: Context,
        bitmap: Bitmap,
        imageNameReceipt: String,
        message: String,
    ) {
        // savePhoto turns an IOException into false, so a write failure never reaches the caller.
        if (savePhoto(context, imageNameReceipt, bitmap)) {
            // Looked up under the same name writeJpgFile used, which is the given name plus .jpg
            // in cacheDir.
            loadPhoto(context, imageNameReceipt)?.let { file ->
                val imageUri = getUriFromFile(context, file)
                context.openSharingChooser(buildImageIntent(imageUri, message), imageUri)
            }
        }
    }

    private fun buildImageIntent(imageUri: Uri?, shareMessage: String) =
        Intent(Intent.ACTION_SEND).apply {
            type = "image/jpg"
            putExtra(Intent.EXTRA_STREAM, imageUri)
            putExtra(Intent.EXTRA_TEXT, shareMessage)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

    private fun Context.filterApps(imageUri: Uri?, intentChooser: Intent) {
        // Grants read access to each package that resolves the chooser intent, in addition to the
        // flag set on the send intent.
        val resInfoList = packageManager.queryIntentActivities(intentChooser, PackageManager.MATCH_DEFAULT_ONLY)
        for (info in resInfoList) {
            grantUriPermission(info.activityInfo.packageName, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }

    private fun getUriFromFile(context: Context, file: File): Uri? {
        // getUriForFile throws if the authority from this string resource does not match a
        // FileProvider declared for the app.
        return FileProvider.getUriForFile(
            context,
            context.getString(R.string.sumup_picture_provider_authority),
            file,
        )
    }

    private suspend fun loadPhoto(context: Context, filename: String) =
        withContext(coroutinesDispatcherProvider.io) {
            // Runs on the io dispatcher because it lists the cache directory. Returns null when
            // the directory cannot be listed or no readable file has the name.
            context.cacheDir.listFiles()?.firstOrNull { it.canRead() && it.name == "$filename.jpg" }
        }

    private fun Context.openSharingChooser(intent: Intent, imageUri: Uri?) {
        val intentChooser = Intent.createChooser(intent, null)
        filterApps(imageUri, intentChooser)
        startActivity(intentChooser)
    }

    @Throws(IOException::class)
    private fun writeJpgFile(context: Context, filename: String, bitmap: Bitmap) {
        val file = File(context.cacheDir, "$filename.jpg")
        FileOutputStream(file).use { stream ->
            val success = bitmap.compress(Bitmap.CompressFormat.JPEG, IMAGE_QUALITY, stream)
            // compress reports failure by returning false, so this turns it into an IOException
            // that savePhoto catches.
            if (!success) {
                throw IOException("Couldn't save bitmap")
            }
        }
    }

    private fun savePhoto(context: Context, filename: String, bitmap: Bitmap): Boolean {
        return try {
            writeJpgFile(context, filename, bitmap)
            true
        } catch (e: IOException) {
            false
        }
    }

    companion object {
        /**
         * JPEG quality on the 0 to 100 scale that Bitmap.compress takes.
         */
        private const val IMAGE_QUALITY = 90
    }
}

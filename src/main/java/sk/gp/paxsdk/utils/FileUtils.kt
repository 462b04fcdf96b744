/*
 * Copies a raw resource to a file once, and later calls return the existing file without rewriting
 * it.
 */
package sk.gp.paxsdk.utils

import android.content.Context
import androidx.annotation.RawRes
import java.io.File
import java.io.FileOutputStream

internal object FileUtils {

    fun copyRawFileIfDoesNotExist(
        context: Context,
        @RawRes fileId: Int,
        directoryPath: String,
        fileName: String,
    ): File {
        val dir = File(directoryPath)
        if (!dir.exists()) {
            // mkdir creates just one directory level, so the parent directories must already
            // exist.
            dir.mkdir()
        }
        // The path is built by plain concatenation, so directoryPath must end with a separator.
        val destination = File("$directoryPath$fileName")
        if (destination.exists()) {
            return destination
        }
        destination.createNewFile()
        val input = context.resources.openRawResource(fileId)
        val output = FileOutputStream(destination)
        try {
            val data  = ByteArray(1024)
            var count = input.read(data)
            while (count > 0) {
                output.write(data, 0, count)
                count = input.read(data)
            }
        } finally {
            input.close()
            output.close()
        }
        return destination
    }
}

package sk.gp.paxsdk.utils

import android.graphics.Bitmap
import android.graphics.Color
import kotlin.experimental.and

internal object MiscUtils {

    /**
     * Creates a monochrome bitmap from the given byte array, translating bit of every byte to individual pixel.
     */
    fun createBitmap(byteArr: ByteArray, width: Int, height: Int): Bitmap {
        // Eight pixels per byte, most significant bit first; 0x80 gives black then seven white.
        // Size must equal width times height or createBitmap throws.
        val pixels = IntArray(byteArr.size shl 3)
        for (byteIndex in byteArr.indices) {
            var bitPos = 1 shl 7
            for (bit in 0 until 8) {
                // For bitPos 128 the byte is -128, which still matches the sign bit.
                val mask = bitPos.toByte()
                pixels[8 * byteIndex + bit] = if ((byteArr[byteIndex] and mask).compareTo(mask) == 0) {
                    Color.BLACK
                } else {
                    Color.WHITE
                }
                bitPos = bitPos shr 1
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }
}

package sk.gp.paxsdk.receipt

import android.util.Log
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

class PrinterFont() {
    private val _chdata = mutableMapOf<Int, CharData>()

    /**
     * Bits are MSB first: x = 0 is bit 7 of the first byte in the row.
     */
    private fun isPixelOn(data: ByteArray, x: Int, y: Int, bytesPerLine: Int): Boolean {
        val byteIndex = (y * bytesPerLine) + (x / 8)
        val bitIndex = x % 8
        return ((data[byteIndex].toInt() shr (7 - bitIndex)) and 1) == 1
    }

    private fun replicatePixel(
        dstData: ByteArray,
        x: Int,
        y: Int,
        xfactor: Int,
        bytesPerLine: Int
    ) {
        // Each source pixel becomes xfactor adjacent bits and may cross a byte boundary. With x =
        // 3 and xfactor = 3, bits 9..11 are set in byte 1.
        val bxStart = (x * xfactor) // Starting x position in bits in the destination
        val bpos = (y * bytesPerLine) + (bxStart / 8)
        val bitPos = bxStart % 8 // Bit position within the byte
        for (bx in 0 until xfactor) {
            val currentBit = bitPos + bx
            val currentByteIndex = (currentBit / 8) + bpos
            val currentBitPos = currentBit % 8
            dstData[currentByteIndex] = (dstData[currentByteIndex].toInt() or (0x80 shr currentBitPos)).toByte()
        }
    }

    /**
     * Overwrites the size and data of dst. Rows are duplicated yfactor times. The destination row
     * width is rounded up on its own, so 12 dots * 2 needs 3 bytes, not 2 * 2.
     */
    private fun resizeChar(xfactor: Int, yfactor: Int, src: CharData, dst: CharData): Int {
        val sBytesPerLinePxl = (src.xres + 7) / 8
        val dBytesPerLinePxl = (src.xres * xfactor + 7) / 8

        dst.xres = src.xres * xfactor
        dst.yres = src.yres * yfactor
        dst.data = ByteArray(dst.yres * dBytesPerLinePxl)

        for (y in 0 until src.yres) {
            for (yf in 0 until yfactor) {
                val dy = y * yfactor + yf
                for (x in 0 until src.xres) {
                    if (isPixelOn(src.data, x, y, sBytesPerLinePxl)) {
                        replicatePixel(dst.data, x, dy, xfactor, dBytesPerLinePxl)
                    }
                }
            }
        }
        return 0
    }

    fun getCharData(code: Int): CharData? {
        return _chdata[code]
    }

    fun open(fname: String): Int {
        Log.d(TAG, "Font opened")

        val file = File(fname);
        Log.d(TAG, file.toString())


        // Check if the file exists
        if (!file.exists()) {
            Log.e(TAG, "Font file doesn't exist!")
            return -1  // File not found
        }

        // Read all bytes from the file
        val buffer = file.readBytes()

        Log.d(TAG, "Size of bytes: ${buffer.size}")

        // Convert bytes to ByteBuffer with little-endian byte order
        val bufferWrapper = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN)

        // Read the version (4 bytes)
        val version = bufferWrapper.int
        Log.d(TAG, "Version: $version")

        when (version) {
            // Handle different versions
            1 -> {
                val fontInfoChars = bufferWrapper.int

                for (i in 0 until fontInfoChars) {
                    val code = bufferWrapper.int  // Code of the character
                    val xres = bufferWrapper.int  // X-resolution
                    val yres = bufferWrapper.int  // Y-resolution

                    // Calculate data size based on the resolution
                    val bytesPerLinePxl = (xres + 7) / 8  // bytes needed to represent a line
                    val data = ByteArray(bytesPerLinePxl * yres)  // Allocate data array

                    // Read the bitmap data for this character
                    bufferWrapper.get(data)

                    // Store parsed character data
                    _chdata[code] = CharData(code, xres, yres, data)
                }
            }
            else -> return -1  // Unsupported version
        }

        return 0
    }

    /**
     * Fills destFont with scaled copies under the same codes. Each copy starts out sharing the
     * source array, but resizeChar replaces that array, so the source glyph stays unchanged.
     */
    fun resize(xfactor: Int, yfactor: Int, destFont: PrinterFont): Int {
        for ((key, value) in _chdata) {
            val resized = CharData(value.code, value.xres, value.yres, value.data)
            resizeChar(xfactor, yfactor, value, resized)
            destFont._chdata[key] = resized
        }
        return 0
    }

    companion object {
        private const val TAG = "PrinterFont"
    }
}

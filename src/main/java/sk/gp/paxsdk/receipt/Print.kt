package sk.gp.paxsdk.receipt

import android.graphics.Bitmap
import android.graphics.Color
import android.util.Log
import java.io.FileInputStream
import java.nio.ByteBuffer

class Print {
    private var _init = false
    private var _lines = 0 // number of lines
    var _handle = -1
    var _lineDots = 0
    var _textX = 0
    var _textY = 0
    var _kfont11: PrinterFont? = null
    var _kfont12: PrinterFont? = null
    var _kfont21: PrinterFont? = null
    var _kfont22: PrinterFont? = null
    var _kfont: PrinterFont? = null
    /**
     * Bytes per line: the line width in dots (setParams) / 8; 48 for 384 dots.
     */
    private var _lineBytes = LINEDOTS / 8
    private val _maxLines get() = (_buf.size - 2) / _lineBytes
    /**
     * Two header bytes (byte 0 holds the grey level) followed by the lines: 25000 lines of 48 bytes
     * (384 dots), fewer of wider lines.
     */
    private val _buf = ByteArray(1200002)
    var _bold = 1

    /**
     * ORs bits into a line so overlapping glyphs and logos merge instead of overwriting. Lines at
     * or past _maxLines are dropped silently; _lines grows to cover the highest line touched.
     */
    private fun orByte(line: Int, bpos: Int, b: UByte) {
        if (line < _maxLines) {
            _buf[(line * _lineBytes) + bpos + 2] = (_buf[(line * _lineBytes) + bpos + 2].toInt() or b.toInt()).toByte()
            if (line + 1 > _lines) _lines = line + 1
        }
    }

    fun init() {
        _init = true
    }

    fun dot(x: Int, y: Int): Int {
        putByte(y, x, 0x80.toByte())
        return 0
    }

    /**
     * Places 8 pixels starting at any x. With x = 13, bpos = 1 and mod = 5: the top 3 bits go into
     * byte 1 and the low 5 bits into byte 2. The spill is dropped at the right edge of the
     * line.
     */
    fun putByte(line: Int, x: Int, b: Byte) {
        var b: Byte = b
        val bpos = x / 8
        val mod = x % 8
        if (mod != 0) {
            val b1 = ((b.toInt() and 0xff) ushr mod).toByte()
            b = ((b.toInt() shl (8 - mod)) and 0xff).toByte()
            orByte(line, bpos, b1.toUByte())
            if (bpos + 1 < _lineBytes) orByte(line, bpos + 1, b.toUByte())
        } else orByte(line, bpos, b.toUByte())
    }

    // Vypíše "bold" po sebe idúcich znakov na stope
    fun putChar(pChdata: CharData, chx: Int, chy: Int, bold: Int = 1): Int {
        // Bytes per glyph row, rounded up: a 12-dot wide glyph uses 2 bytes per row.
        val bpCount = (pChdata.xres + 7) / 8
        _textX += pChdata.xres
        // Rejects a glyph whose bottom would reach the buffer limit before anything is drawn, but
        // _textX has already advanced.
        if (chy + pChdata.yres >= _maxLines) return -1
        for (i in 0 until pChdata.yres) {
            var xpos = 0
            for (j in 0 until bpCount) {
                var k = 0
                // Bold redraws the same byte shifted right by 0..bold-1 dots, so each stroke gets
                // wider by bold-1 pixels.
                while (k < bold) {
                    putByte(chy + i, chx + k + xpos, pChdata.data[(bpCount * i) + j])
                    k++
                }
                xpos += 8
            }
        }
        return 0
    }

    /**
     * Takes the sequence length from the lead byte. Continuation bytes and invalid lead bytes
     * count as 1, so a broken sequence is skipped one byte at a time.
     */
    fun utf8chlen(ch: Byte): Int {
        val c = ch.toInt()
        if ((c and 0x80) != 0) {
            if ((c and 0xe0) == 0xc0) return 2
            if ((c and 0xf0) == 0xe0) return 3
            if ((c and 0xf8) == 0xf0) return 4
        }
        return 1
    }

    fun utf8chcode(ch: ByteArray): Int {
        /**
         * Returns UNICODE value defined by 32-bit compressed UTF8 coding
         */

        val len = utf8chlen(ch[0])
        var code = 0

        // Example: bytes C3 A1 give (0xC3 and 31) shl 6 or (0xA1 and 0x3f) = 3 * 64 + 33 = 225.
        for (i in 0 until len) {
            if (i == 0) {
                code = when (len) {
                    1 -> ch[i].toInt()
                    2 -> ch[i].toInt() and 31
                    3 -> ch[i].toInt() and 15
                    4 -> ch[i].toInt() and 7
                    else -> ch[i].toInt()
                }
            } else {
                // Tu za každým krokom shl 6 !
                code = (code shl 6) or (ch[i].toInt() and 0x3f);
            }
        }

        return code
    }

    fun write(text: String, chx: Int, chy: Int, bold: Int = 1): Int {
        var i = 0;
        val bytes = text.toByteArray() // Convert the input string to bytes

        _textX = chx;
        _textY = chy;

        val len = bytes.size;
        Log.d(TAG, "Processing text: $text")

        while (i < len) {
            // Check for control character (0x1B) for command processing
            if (bytes[i].toInt() == 0x1B) { // 0x1B corresponds to the escape character
                if (i + 1 < len) { // Ensure there is at least one more byte to read
                    // Only the single byte after ESC becomes the command, except for 'g', which also
                    // takes the logo path up to the next newline, escape or end of text.
                    var cmdEnd = i + 2
                    if (bytes[i + 1].toInt() == 'g'.code) {
                        while (cmdEnd < len && bytes[cmdEnd].toInt() != 0x0A && bytes[cmdEnd].toInt() != 0x1B) cmdEnd++
                    }
                    val cmdBytes = bytes.copyOfRange(i + 1, cmdEnd)
                    val cmd = String(cmdBytes)
                    Log.d(TAG, "Extracted command: $cmd")

                    // Execute the printing command
                    executeCmd(cmd)

                    // Move i past the escape character and the command bytes
                    i = cmdEnd
                } else {
                    i++ // Just increment and move past it
                }
            } else {
                // A newline (0x0A) starts a new line
                if (bytes[i] < 0x20 && bytes[i].toInt() == 0x0A) {
                    newLine()
                    i++
                } else {
                    // Process the string as normal text
                    val chlen = utf8chlen(bytes[i])
                    // A truncated sequence at the end of the text is clipped to the bytes that
                    // remain. Its lookup then uses a partial code point.
                    val ch = bytes.copyOfRange(i, minOf(i + chlen, len)) // Ensure we don't go out of bounds
                    val data = _kfont?.getCharData(utf8chcode(ch))

                    if (data != null) {
                        // Wraps before a glyph that would cross the line width.
                        if (_textX + data.xres > _lineBytes * 8) newLine() // Handle line wrapping
                        if (putChar(data, _textX, _textY, bold) < 0) return -1 // Print the character
                    } else {
                        Log.d(TAG, "No Char data for codePoint: ${utf8chcode(ch)}")
                    }
                    // Characters without a glyph are skipped and take no horizontal space.
                    i += chlen // Increment i by the length of the UTF-8 character
                }
            }
        }
        return 0
    }


    /**
     * Starts the next text line 2 dots below the lowest line drawn so far, then reserves 16 lines
     * for it. A taller font can overlap the next line.
     */
    fun newLine(): Int {
        _textY = _lines + 2
        _lines += 16
        _textX = 0
        return 0
    }

    fun print(pszBuf: String): Int {
        if (_textY >= _maxLines) return -1
        return write(pszBuf, _textX, _textY, _bold)
    }

    fun empty(): Boolean {
        return (_handle < 0 || _lines <= 0)
    }

    // Reads 4 bytes into dst and reverses them in place (little-endian)
    private fun FileInputStream.readAndReverse(dst: ByteArray): ByteArray {
        read(dst)
        dst.reverse()
        return dst
    }

    /**
     * Reads 4-byte fields that are reversed and then read big-endian, which makes them
     * little-endian. Each data byte shifted left by 2 gives 6 dots, placed at a 6-dot pitch.
     */
    fun logo(path: String, lineArg: Int, xc: Int): Int {
        FileInputStream(path).use { inputStream ->
            // Read magic, height, and width with the reversed byte order (little-endian)
            inputStream.readAndReverse(ByteArray(4)) // magic
            val height = inputStream.readAndReverse(ByteArray(4))
            val width = inputStream.readAndReverse(ByteArray(4))

            // Skip the next 8 bytes
            inputStream.skip(8L)

            // A negative lineArg places the logo one line below the current content.
            val lineOffset = if (lineArg >= 0) lineArg else null
            val line = lineOffset ?: _lines + 1

            // Convert the reversed byte arrays to integers
            val maxi = byteArrayToInt(height)

            // Process the image data
            for (i in 0 until maxi) {
                val maxk = byteArrayToInt(width)
                for (k in 0 until maxk) {
                    val dataBuffer = ByteArray(1)
                    inputStream.read(dataBuffer)
                    val dataBits = dataBuffer[0].toInt() shl 2
                    putByte(i + line, k * 6 + xc, dataBits.toByte())
                }
            }
        }

        return 0
    }

    fun executeCmd(strCmd: String) {
        Log.d(TAG, "Command: $strCmd")

        // Commands p and q are only logged; g loads a logo from the path after the command letter;
        // n, h, w and b choose one of the four fonts.
        when (strCmd[0]) {
            'p' -> Log.d(TAG, "Pay by square: ${strCmd.drop(1)}")
            'q' -> if (strCmd.length > 2) Log.d(
                TAG,
                "QR Code: ${strCmd.drop(2)}"
            )
            'g' -> {
                val file = strCmd.drop(1);
                Log.d(TAG, "Logo: $file");
                logo(file, -1, 0)
            }
            'n' -> {
                _kfont = _kfont11
            }

            'h' -> {
                _kfont = _kfont12
            }

            'w' -> {
                _kfont = _kfont21
            }

            'b' -> {
                _kfont = _kfont22
            }
        }


    };

    fun setParams(
        fnt11: PrinterFont, fnt12: PrinterFont,
        fnt21: PrinterFont, fnt22: PrinterFont, bold: Int, lineDots: Int
    ) {
        _kfont11 = fnt11
        _kfont12 = fnt12
        _kfont21 = fnt21
        _kfont22 = fnt22
        _bold = bold
        _kfont = _kfont11
        _lineDots = lineDots
        // The caller hands the line width in dots here.
        _lineBytes = lineDots / 8
    }

    fun close(): Int {
        // Nič zatiaľ nerobí
        return 0
    }

    fun reset(greyLvl: GreyLevel): Int {
        // Clears the whole 1.2 MB buffer because orByte only ORs, so old pixels would otherwise
        // remain.
        for (i in _buf.indices) _buf.set(i, 0)
        _lines = 0
        _textY = 0
        _textX = 0
        // Sets the grey level in the first header byte; line data starts at offset 2.
        _buf[0] = greyLvl.value.toByte()
        return 0
    }

    fun open(greyLvl: GreyLevel): Int {
        return reset(greyLvl)
    }

    enum class GreyLevel(val value: Int) {
        GL_DEFAULT(1),
        GL_TERMA(3),
        GL_TERMB(4)
    }

    enum class Status {
        ST_NORMAL,
        ST_BUSY,
        ST_OUTOFPAPER,
        ST_OVERHEAT,
        ST_SYSTEMERR
    }

    // Funkcia na konverziu byte array na integer
    fun byteArrayToInt(bytes: ByteArray): Int {
        return ByteBuffer.wrap(bytes).int
    }

    fun start(step : Int): Bitmap? {
        // Nothing drawn: no bitmap, which the printer reports as a print data error.
        if (_lines == 0) return null
        // Limits _lines so the slice stays inside _buf.
        if (_lines > _maxLines) _lines = _maxLines

        Log.d(TAG, "Buffer content before printing: " +
                _buf.joinToString(separator = "", limit = 100) { byte -> "%02X".format(byte) })

        val bufferSize = _lines * _lineBytes

        // Copy the line data that follows the 2-byte header of _buf
        val mybuffer = _buf.sliceArray(2 until bufferSize + 2)

        Log.d(TAG, "Initiating print buffer. Length: ${mybuffer.size}, Line Dots: ${_lineBytes * 8}, Lines: ${_lines}")

// Create an IntArray with enough space for all pixels
        val pixels = IntArray(mybuffer.size * 8)

// Loop through each byte in the buffer and convert to pixels
        for (i in mybuffer.indices) {
            for (k in 0..7) {
                val bmask = 0x80 shr k // Bitmask for the current bit
                pixels[i * 8 + k] = if ((mybuffer[i].toInt() and bmask) == bmask) Color.BLACK else Color.WHITE
            }
        }

// Create a single bitmap with all pixels
        return Bitmap.createBitmap(pixels, _lineBytes * 8, _lines, Bitmap.Config.ARGB_8888)
    }

    companion object {
        private const val TAG = "Print"
        const val LINEDOTS = 384
    }
}

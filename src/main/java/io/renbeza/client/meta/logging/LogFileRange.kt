package io.renbeza.client.meta.logging

import java.io.BufferedReader
import java.io.IOException
import java.util.Objects

/**
 * Covers the inclusive line range from firstLineNr to lastLineNr in a file. For example, lines 3
 * to 7 give a lineCount of 5.
 */
internal class LogFileRange(val filename: String, val firstLineNr: Int = 1, val lastLineNr: Int) {

    /** The total number of lines represented in this wrapper. */
    val lineCount = (lastLineNr - firstLineNr + 1)

    /** The reader used for this object. If the reader is closed this field will be null. */
    var reader: BufferedReader? = null

    /** The current position measured in relative line numbers [0..lineCount]. */
    var position = 0

    /** Slices this log part starting at the given index for the given number of lines returning
     * a new log part. The returned part can now be used to access a subset of the lines. The
     * position is advanced by the given index.
     */
    fun slice(index: Int, maxCount: Int): LogFileRange {
        // The copy takes over the reader, so this range gives it up. The new range starts at
        // firstLineNr + index, and its position moves forward by index.
        return copyFrom(firstLineNr + index, maxCount).also {
            it.position += index
        }
    }

    /** Closes this part and it's associated reader. The reader is only closed one time. */
    fun closeReader(): Boolean {
        try {
            reader?.also {
                // The field is cleared before close, so a second call returns false even when
                // close throws.
                reader = null
                it.close()
                return true
            }
        } catch (e: IOException) {
            // Ignore
        }
        return false;
    }

    fun copyFrom(firstLineNr: Int = this.firstLineNr, maxLineCount: Int): LogFileRange {
        // The reader moves to the copy and this instance keeps none, so only one range owns the
        // open reader at a time. For example, a first line of 10 with a count of 4 covers lines 10
        // to 13.
        return LogFileRange(filename, firstLineNr, firstLineNr + maxLineCount - 1).also {
            it.reader = reader
            it.position = position

            reader = null
        }
    }

    /** Creates a new list with a capacity for holding all the lines represented by this part. */
    fun newLineList(): MutableList<String> {
        // A negative lineCount, which happens when lastLineNr is below firstLineNr, makes the
        // ArrayList constructor throw.
        return ArrayList(lineCount)
    }

    /** Returns a string describing the range of lines represented by this part. */
    override fun toString(): String {
        return "[$firstLineNr, $lastLineNr]"
    }

    override fun equals(other: Any?): Boolean {
        if (other !is LogFileRange) return false
        if (this === other) return true
        // Equality uses only the file and the line bounds. The reader and position are ignored.
        return filename == other.filename && firstLineNr == other.firstLineNr && lastLineNr == other.lastLineNr
    }

    override fun hashCode(): Int {
        return Objects.hash(filename, firstLineNr, lastLineNr)
    }

}

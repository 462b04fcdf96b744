/*
 * Holds one character bitmap (its code, width and height in dots, and row bytes padded to whole
 * bytes), with equality, hashing and text output based on the array's contents.
 */
package sk.gp.paxsdk.receipt

import java.util.Arrays

data class CharData(var code: Int, var xres: Int, var yres: Int, var data: ByteArray) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as CharData
        if (code != other.code) return false
        if (xres != other.xres) return false
        if (yres != other.yres) return false
        // Arrays.equals compares the bytes themselves; the default data-class equals would compare
        // array references, so two identical bitmaps would not be equal.
        if (!Arrays.equals(data, other.data)) return false
        return true
    }

    override fun hashCode(): Int {
        var result = code
        result = 31 * result + xres
        result = 31 * result + yres
        result = 31 * result + Arrays.hashCode(data)
        return result
    }

    override fun toString(): String {
        return "CharData(code=$code, xres=$xres, yres=$yres, data=${Arrays.toString(data)})"
    }
}

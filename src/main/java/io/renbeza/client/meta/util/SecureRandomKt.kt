/*
 * Overwrites byte, char and int arrays with values from one shared SecureRandom, a strong instance
 * on API 26 and up. randomizedCopy returns an untouched copy and, when clobber is set, scrambles
 * the source array.
 */
package io.renbeza.client.meta.util

import android.os.Build
import java.security.SecureRandom

private val random = if (Build.VERSION.SDK_INT >= 26) {
    SecureRandom.getInstanceStrong()
} else {
    SecureRandom()
}

fun randomizedCopy(array: ByteArray, clobber: Boolean): ByteArray {
    val copy = array.copyOf()
    if (clobber) fillRandom(array)
    return copy
}

fun fillRandom(array: ByteArray?): ByteArray? {
    if (array != null) random.nextBytes(array)
    return array
}

fun randomizedCopy(array: CharArray, clobber: Boolean): CharArray {
    val copy = array.copyOf()
    if (clobber) fillRandom(array)
    return copy
}

fun fillRandom(array: CharArray?): CharArray? {
    // Each char takes a random value from 0 up to but not including 0xffff.
    if (array != null) for (i in array.indices) array[i] = random.nextInt(0xffff).toChar()
    return array
}

fun randomizedCopy(array: IntArray, clobber: Boolean): IntArray {
    val copy = array.copyOf()
    if (clobber) fillRandom(array)
    return copy
}

fun fillRandom(array: IntArray?): IntArray? {
    if (array != null) for (i in array.indices) array[i] = random.nextInt()
    return array
}

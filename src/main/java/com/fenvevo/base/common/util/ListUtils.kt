/*
 * Appends creator's result only when condition is true. Otherwise creator is never called.
 */
package com.fenvevo.base.common.util

inline fun <T> MutableList<T>.addItemIf(condition: Boolean, creator: () -> T) {
    if (condition) {
        add(creator())
    }
}

/*
 * Applies block to the current value, skips a null value, and calls setValue only when the result
 * differs.
 */
package com.fenvevo.base.common.extensions

import androidx.lifecycle.MutableLiveData

fun <T> MutableLiveData<T>.update(block: T.() -> T) {
    value?.let {
        val newValue = it.block()
        if (newValue != it) {
            setValue(newValue)
        }
    }
}

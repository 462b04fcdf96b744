package com.fenvevo.base.common.util

/** The state of a screen part that loads its data. */
sealed class ViewState<out T> {
    data class Success<out T>(val data: T) : ViewState<T>()

    data class Loading<out T>(val data: T? = null) : ViewState<T>()

    data class Error<out T>(val message: String, val data: T? = null) : ViewState<T>()
}

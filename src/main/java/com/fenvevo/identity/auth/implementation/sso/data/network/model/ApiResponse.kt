/*
 * Two-case result type: Success holds data, Error holds only a message.
 */
package com.fenvevo.identity.auth.implementation.sso.data.network.model

sealed class ApiResponse<T : Any> {
    class Success<T : Any>(val data: T) : ApiResponse<T>()
    class Error<T : Any>(val message: String) : ApiResponse<T>()

    /**
     * An Error yields null, and its message is dropped.
     */
    fun dataOrNull(): T? =
        when (this) {
            is Success -> data
            is Error -> null
        }
}

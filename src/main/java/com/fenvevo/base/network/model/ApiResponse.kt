/*
 * Result of an API call: Success carries data, and Error carries a message. dataOrNull returns
 * null both for an Error and for a Success holding null.
 */
package com.fenvevo.base.network.model

public sealed class ApiResponse<T> {

    public class Success<T>(public val data: T) : ApiResponse<T>()

    public class Error<T>(public val message: String) : ApiResponse<T>()

    public fun dataOrNull(): T? = (this as? Success)?.data
}

/*
 * Contract for testing an argument against a value, answering true, false or null.
 */
package io.renbeza.client.meta.dispatch

internal interface ValueFilter<T> {

    fun matches(arg: Any?, value: T): Boolean?
}

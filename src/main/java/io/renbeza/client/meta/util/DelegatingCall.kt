/*
 * Wraps a no-argument function and forwards each call to it.
 */
package io.renbeza.client.meta.util

class DelegatingCall(private val function: () -> Any?) : () -> Any? {
    override fun invoke(): Any? {
        return function()
    }
}

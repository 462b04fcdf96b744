/*
 * A fun interface callback that receives only a state; both fallback states default to null.
 */
package io.renbeza.client.meta.binding

import io.renbeza.client.meta.util.Marker

@Marker
fun interface SingleStateCallback<S : Any?> {

    val initialState: S? get() = null
    val defaultState: S? get() = null

    operator fun invoke(state: S)
}

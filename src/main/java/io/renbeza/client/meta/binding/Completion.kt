/*
 * A two-value callback that receives a result and a state; both fallback states default to null.
 */
package io.renbeza.client.meta.binding

import io.renbeza.client.meta.util.Marker

@Marker
interface Completion<R : Any?, S : Any?> {

    val initialState: S? get() = null
    val defaultState: S? get() = null

    operator fun invoke(result: R?, state: S?)
}

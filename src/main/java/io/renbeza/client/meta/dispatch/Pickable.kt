/*
 * Checked against RenbezaCapabilities; by default picks itself and has size one.
 */
package io.renbeza.client.meta.dispatch

interface Pickable {
    fun accepts(capabilities: RenbezaCapabilities): Boolean
    fun pick(left: Boolean, recursive: Boolean = false): Pickable = this
    val size: Int get() = 1
}

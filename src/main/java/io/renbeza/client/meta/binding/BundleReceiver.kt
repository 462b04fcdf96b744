/*
 * Wraps a bundle and its action entry so the dispatch runs later, when invoked.
 */
package io.renbeza.client.meta.binding

import android.os.Bundle

class BundleReceiver(private val entry: ActionReceiver.ActionEntry, private val bundle: Bundle) : () -> Unit {
    override fun invoke() {
        entry.dispatch(bundle)
    }
}

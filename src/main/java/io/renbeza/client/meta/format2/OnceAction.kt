package io.renbeza.client.meta.format2

import java.util.concurrent.atomic.AtomicReference

/**
 *  Performs the wrapped action once, recording the position at which it was performed.
 */
internal class OnceAction(

        /** position at which the action was performed, or null if not yet performed */
        private val once: AtomicReference<Int?>,

        /** current position in the input */
        private val index: AtomicReference<Int?>,

        private val action: () -> Unit

) : () -> Unit {

    /**
     * The position is recorded before the action runs, so an action that throws or calls back in
     * is still not repeated.
     */
    fun runOnce() {
        if (once.get() == null) {
            once.set(index.get())
            action()
        }
    }

    override fun invoke() {
        runOnce()
    }

}

package io.renbeza.client.meta.format2

import io.renbeza.client.meta.model.TextTemplate
import java.util.concurrent.atomic.AtomicReference

internal class TextAssignAction(

        /** position at which the action was performed, or null if not yet performed */
        private val once: AtomicReference<Int?>,

        /** current position in the input */
        private val index: AtomicReference<Int?>,

        private val template: TextTemplate,
        private val buffer: StringBuilder

) : () -> Unit {

    /**
     * Only the first call assigns the text; later buffer contents are ignored until the once
     * reference is reset to null.
     */
    fun assignText() {
        if (once.get() == null) {
            once.set(index.get())
            template.text = buffer.toString()
        }
    }

    override fun invoke() {
        assignText()
    }

}

/*
 * Flushes pending literal text into the trait group as a TextTemplate marked MandatoryTrait, and
 * adds nothing when the buffer is empty.
 */
package io.renbeza.client.meta.format2

import io.renbeza.client.meta.model.MandatoryTrait
import io.renbeza.client.meta.model.TextTemplate
import io.renbeza.client.meta.model.TraitGroup

internal class TextEmitAction(

        private val buffer: StringBuilder,
        private val group: TraitGroup

) : () -> Unit {

    fun emitText() {
        if (buffer.isNotEmpty()) {
            addTemplate(group, TextTemplate(buffer.toString(), MandatoryTrait))
            // Clearing the buffer starts the next text run empty, so the same text is not emitted
            // twice.
            buffer.clear()
        }
    }

    override fun invoke() {
        emitText()
    }
}

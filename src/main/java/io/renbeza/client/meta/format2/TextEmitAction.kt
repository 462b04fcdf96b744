package io.renbeza.client.meta.format2

import io.renbeza.client.meta.model.TemplateKind
import io.renbeza.client.meta.model.TextTemplate
import io.renbeza.client.meta.model.TraitGroup

internal class TextEmitAction(

        private val buffer: StringBuilder,
        private val group: TraitGroup

) : () -> Unit {

    /**
     * An empty buffer adds no template. Clearing after adding lets the same buffer collect the
     * next text run.
     */
    fun emitText() {
        if (buffer.isNotEmpty()) {
            TemplateApi.addTemplate(group, TextTemplate(buffer.toString(), TemplateKind.TEXT))
            buffer.clear()
        }
    }

    override fun invoke() {
        emitText()
    }
}

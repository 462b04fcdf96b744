/*
 * Only render is abstract; getTemplate returns null and clear does nothing by default.
 */
package io.renbeza.client.meta.format2

import io.renbeza.client.meta.model.Table2

fun interface TemplateSource {

    fun getTemplate(templateId: TemplateKey): Table2? {
        return null
    }

    fun render(templateId: TemplateKey): CharSequence?

    fun clear() {}

}

/*
 * Carries a text value under the format name and prints as (format)=text.
 */
package io.renbeza.client.meta.model

class FormatTrait(val text: String) : Trait(FORMAT, 160), MaskValue<String> {

    override val value: String
        get() = text

    override fun toString(): String = super.toString() + "=" + text
}

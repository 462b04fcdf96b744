/*
 * A NamedTrait style with order 600 whose text must not be blank.
 */
package io.renbeza.client.meta.model

class UnderlineStyle(val text: String) : NamedTrait(UNDERLINE, 600), MaskValue<String> {

    init {

        require(text.isNotBlank()) { name }

    }

    override val value: String
        get() = text

    override fun toString(): String = super.toString() + "=" + text
}

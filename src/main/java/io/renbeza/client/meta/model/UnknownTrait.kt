/*
 * Records an unrecognised trait as unknown:name with order 1000 and keeps name=value as its text;
 * x with value 1 prints as !unknown:x=[x=1].
 */
package io.renbeza.client.meta.model

class UnknownTrait(name: String, value: String?) : Trait("unknown:" + name, 1000), MaskValue<String> {

    val text: String = if (value != null) "$name=$value" else name

    override val isUnknown: Boolean = true

    override val value: String
        get() = text

    override fun toString(): String = super.toString() + "=[" + text + "]"

}

package io.renbeza.client.meta.model

/**
 * The "padend" trait, whose value is the padding to apply at the end.
 */
class PadEndStyle(private val spec: Padding) : Trait("padend",201), MaskValue<Padding> {

    /**
     * Parses input such as "4", "*4" or "'*'4". Malformed input throws IllegalArgumentException.
     */
    constructor(padAndWidth : String) : this (Padding.parse(padAndWidth))

    constructor(pad: Char, width: Int) : this (Padding.pad(pad, width))

    /**
     * With no character, the mask is null and the default pad is used.
     */
    constructor(width: Int) : this (Padding.pad(width))

    override val value: Padding
    get() = spec


    override fun toString(): String {
        return super.toString() + "=" + spec
    }

    fun getPadding(): Padding {
        return spec
    }
}

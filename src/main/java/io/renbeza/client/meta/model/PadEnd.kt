/*
 * Trait named "padend" holding a Padding mask; the secondary constructors build it from a mask and
 * width, a width alone or text, and toString appends the value.
 */
package io.renbeza.client.meta.model

/**
 * Trait with a [Padding] mask as its value.
 */
class PadEnd(override val value: Padding) : Trait("padend", 0xbf), MaskValue<Padding> {
    constructor(mask: Char, unmaskedSize: Int) : this(Padding.masked(mask, unmaskedSize))
    constructor(unmaskedSize: Int) : this(Padding.withWidth(unmaskedSize))
    constructor(maskAndUnmaskedSize: String) : this(Padding.parse(maskAndUnmaskedSize))
    override fun toString() = "${super.toString()}=$value"
}

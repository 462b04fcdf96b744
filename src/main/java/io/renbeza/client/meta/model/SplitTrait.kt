package io.renbeza.client.meta.model

/**
 * Order 300; the ' ' padding default applies to the size-only constructor.
 */
class SplitTrait(val splitter: Padding) : MaskValue, Trait("split", 300) {
  constructor(padAndSize: String) : this(Padding.parse(padAndSize))

  constructor(pad: Char, size: Int) : this(Padding.withPad(pad, size))

  constructor(size: Int) : this(Padding.withPad(' ', size))

  override fun getValue(): Any {
    return splitter
  }

  override fun toString(): String {
    return super.toString() + "=" + splitter
  }

}

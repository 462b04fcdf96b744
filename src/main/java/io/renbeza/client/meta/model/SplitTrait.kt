/*
 * Trait named "split" with order 300 holding a Padding. The constructors take a string to parse, a
 * pad character and a size, or just a size, which pads with a space.
 */
package io.renbeza.client.meta.model

class SplitTrait(val splitter: Padding) : MaskValue<Padding>, Trait("split", 300) {
  constructor(padAndSize: String) : this(Padding.parse(padAndSize))

  constructor(pad: Char, size: Int) : this(Padding.pad(pad, size))

  constructor(size: Int) : this(Padding.pad(' ', size))

  override val value: Padding
    get() = splitter

  override fun toString(): String {
    return super.toString() + "=" + splitter
  }

}

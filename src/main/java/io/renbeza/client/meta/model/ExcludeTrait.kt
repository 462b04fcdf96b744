/*
 * Wraps a selector as a trait named "exclude" with order 11; the secondary constructors build that
 * selector from a regex with one or more field names, or parse it from a single string.
 */
package io.renbeza.client.meta.model

class ExcludeTrait(val matcher: Selector) : MaskValue<Selector>, Trait("exclude", 11) {

  constructor(regex: String, operation: CompositeMatcher.Operation, vararg names: String) :
      this(Selector.ofNamesOperation(regex, operation, false, *names))

  constructor(regex: String, operation: CompositeMatcher.Operation, isNegated: Boolean, vararg names: String) :
      this(Selector.ofNamesOperation(regex, operation, isNegated, *names))

  /**
   * Java callers may leave out isNegated, which then defaults to false.
   */
  @JvmOverloads
  constructor(regex: String, name: String, isNegated: Boolean = false) :
      this(Selector.ofNameNegated(regex, name, isNegated))

  constructor(regex: String) : this(Selector.parse(regex))

  override val value: Selector
    get() = matcher

  override fun toString(): String {
    return super.toString() + "=" + matcher
  }

}

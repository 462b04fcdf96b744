/*
 * Trait named "remove" with order 10 whose value is a regex compiled once at construction; a
 * malformed regex throws PatternSyntaxException from the constructor.
 */
package io.renbeza.client.meta.model

import java.util.regex.Pattern

class RemoveTrait(regex: String) : MaskValue<Pattern>, Trait("remove", 10) {
  val pattern: Pattern
  override val value: Pattern
    get() = pattern

  init {
    pattern = Pattern.compile(regex)
  }

  override fun toString(): String {
    return super.toString() + "=" + pattern
  }

}

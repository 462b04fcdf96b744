/*
 * Selector that tests one field's value, or the block name itself when fieldName is null, by
 * searching for the regex anywhere in it.
 */
package io.renbeza.client.meta.model

import io.renbeza.client.meta.format2.FieldValues
import java.util.regex.Pattern

class PatternMatcher @JvmOverloads constructor(
    val pattern: Pattern?,
    val fieldName: String? = null,
    override val isNegated: Boolean = false
) : Selector {
  override fun toString(): String {
    if (fieldName == null) {
      return pattern.toString()
    }
    val op = if (isNegated) "!=" else "="
    return fieldName + op + (pattern ?: "this").toString()
  }

  override fun matches(data: FieldValues, block: String): Boolean {
    // A missing field reads as "", so a pattern such as "\\d" fails on it, and without a pattern
    // "" is compared to the block.
    val value = if (fieldName == null) block else data.getValue(fieldName) ?: ""
    // Without a pattern the value is compared to the block, ignoring case
    return pattern?.matcher(value)?.find() ?: value.equals(block, true)
  }
}

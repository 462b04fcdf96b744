/*
 * Describes one field reference: its name, whether the value or the name is used, and the traits
 * handed to Immutable. Equality and hashing cover all three.
 */
package io.renbeza.client.meta.model

import java.util.Objects

class FieldTemplate @JvmOverloads constructor(

    name: String? = null,
    useValue: Boolean = false,
    vararg traits: Trait

) : Immutable(*traits) {

  var fieldName: String = name ?: ""
    set(value) {
      // Only assignments after construction strip a case-insensitive "FIELD_" prefix, so
      // "field_DATE" becomes "DATE"; the constructor's name is stored as passed.
      field = if (value.startsWith("FIELD_", true)) value.drop(6) else value
    }

  var useValue: Boolean = useValue

  override fun hashCode(): Int {
    return Objects.hash(fieldName, useValue, traits)
  }

  override fun equals(other: Any?): Boolean {
    if (other !is FieldTemplate) {
      return false
    }
    if (other === this) {
      return true
    }
    if (useValue != other.useValue) {
      return false
    }
    if (fieldName != other.fieldName) {
      return false
    }
    return traits == other.traits
  }

  override fun toString(): String {
    val sep = if (useValue) "value" else "name"
    return if (traits.isEmpty()) {
      fieldName + "." + sep
    } else {
      fieldName + "." + sep + "+" + traits.keys
    }
  }

}

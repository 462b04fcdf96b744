/*
 * Trait named "default" with order 100 holding a fallback template string as its value.
 */
package io.renbeza.client.meta.model

class DefaultTrait(override val value: String) : MaskValue<String>, Trait("default", 100) {

  fun getTemplate() = value

  override fun toString(): String {
    return super.toString() + "=" + value
  }

}

package io.renbeza.client.meta.model

/**
 * Order 100; the value is returned as given.
 */
class DefaultTrait(private val value: String) : MaskValue, Trait("default", 100) {

  fun getTemplate() = value

  override fun getValue(): Any {
    return value
  }

  override fun toString(): String {
    return super.toString() + "=" + value
  }

}

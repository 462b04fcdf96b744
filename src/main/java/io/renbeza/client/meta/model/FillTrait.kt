/*
 * Singleton modifier trait named "fill" with order 600 and no value.
 */
package io.renbeza.client.meta.model

object FillTrait : NamedTrait("fill", 600), Modifier {
}

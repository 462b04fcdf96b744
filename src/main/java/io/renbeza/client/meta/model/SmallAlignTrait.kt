/*
 * Singleton modifier trait named "small" with order 420 and no value.
 */
package io.renbeza.client.meta.model

object SmallAlignTrait : NamedTrait("small", 420), Modifier {
}

/*
 * Singleton modifier trait named "right" with order 500 and no value.
 */
package io.renbeza.client.meta.model

object RightAlignTrait : NamedTrait("right", 500), Modifier {

}

/*
 * A singleton large style with order 420; isStyle reports true.
 */
package io.renbeza.client.meta.model

object LargeStyle : NamedTrait(LARGE, 420), Modifier

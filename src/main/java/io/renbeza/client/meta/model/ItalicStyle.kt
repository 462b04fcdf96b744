/*
 * A singleton italic style; as a NamedTrait, isStyle reports true.
 */
package io.renbeza.client.meta.model

object ItalicStyle : NamedTrait(ITALIC, 401), Modifier

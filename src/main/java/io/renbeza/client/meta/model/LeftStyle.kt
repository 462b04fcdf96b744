/*
 * A singleton left alignment, the first one that TraitMap.getAlignment checks.
 */
package io.renbeza.client.meta.model

object LeftStyle : NamedTrait(LEFT, 500), Modifier

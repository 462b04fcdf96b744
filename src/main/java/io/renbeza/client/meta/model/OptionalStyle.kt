package io.renbeza.client.meta.model

/**
 * The "optional" trait.
 */
object OptionalStyle : Trait("optional", 100), Modifier

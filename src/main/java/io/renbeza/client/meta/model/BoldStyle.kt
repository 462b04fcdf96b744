package io.renbeza.client.meta.model

/**
 * The "bold" style.
 */
object BoldStyle : NamedTrait("bold", 400), Modifier

package io.renbeza.client.meta.model

/**
 * The "centre" style.
 */
object CentreStyle : NamedTrait("centre", 500), Modifier

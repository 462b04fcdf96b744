/*
 * A singleton uppercase trait, a plain Trait that shares order 410 with LowercaseStyle.
 */
package io.renbeza.client.meta.model

object UppercaseStyle : Trait(UPPERCASE, 410), Modifier

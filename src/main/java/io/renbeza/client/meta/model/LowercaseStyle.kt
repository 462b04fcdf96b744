/*
 * A singleton lowercase trait; it is a plain Trait, so isStyle is false.
 */
package io.renbeza.client.meta.model

object LowercaseStyle : Trait(LOWERCASE, 410), Modifier

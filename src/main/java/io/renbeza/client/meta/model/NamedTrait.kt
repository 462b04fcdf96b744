/*
 * Trait known only by name and order, always passing false as the third Trait argument.
 */
package io.renbeza.client.meta.model

open class NamedTrait(name: String, order: Int) : Trait(name, order, false) {

}

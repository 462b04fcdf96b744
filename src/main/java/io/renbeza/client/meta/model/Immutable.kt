package io.renbeza.client.meta.model

/**
 * A template item that carries its traits: a field or a block style.
 */
abstract class Immutable(vararg traits: Trait) : TraitMap(*traits)

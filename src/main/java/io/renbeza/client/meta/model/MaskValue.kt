package io.renbeza.client.meta.model

/**
 * A trait that carries a value, e.g. a padding, a pattern or a text.
 */
interface MaskValue<T> {

    val value: T

}

package io.renbeza.client.meta.model

/**
 * The name of the GIROCARD type.
 */
object GiroCardNames {
    /**
     * Type name kept as a constant so callers compare against a single value.
     */
    const val TYPE_GIROCARD = "GIROCARD"
}

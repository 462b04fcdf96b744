package io.renbeza.client

/**
 * Type of a [RenbezaKeyTypes] key.
 */
interface RenbezaKeyType {
    /**
     * [GetRenbezaKey] uses [RenbezaKeyTypes.PASSWORD] when no type is given.
     */
    val name: String
    val unknown: Boolean
}

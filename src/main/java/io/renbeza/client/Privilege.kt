package io.renbeza.client

/**
 * A right the payment app grants the client.
 */
interface Privilege {

    val name: String

    /**
     * Marks a privilege outside the set this client knows.
     */
    val unknown: Boolean

}

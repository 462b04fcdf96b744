package io.renbeza.client

/**
 * How much of the payment app's protocol the client requires.
 */
enum class ClientCompatibility {
    NONE,
    PARTIAL,
    FULL
}

package io.renbeza.client

/**
 * How firmly the client keeps its connection to the payment app.
 */
enum class ClientStickiness {
    NONE,
    MEDIUM
}

package io.renbeza.client

/**
 * Which kind of payment app a client may talk to.
 */
enum class RenbezaTarget {
    /**
     * ANY on either side matches every target, as [ClientConnector.candidatesFor] filters.
     */
    ANY,
    PRODUCTION,
    SANDBOX
}

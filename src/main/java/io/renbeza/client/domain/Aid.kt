package io.renbeza.client.domain

/**
 * An EMV application id with its name and scheme.
 */
interface Aid {
    /**
     * [aid] is the EMV application id text; [id] is a separate number.
     */
    val aid: String
    val id: Long
    val name: String
    val scheme: String
}

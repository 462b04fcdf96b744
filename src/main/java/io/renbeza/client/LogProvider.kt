package io.renbeza.client

/**
 * Something that has a [Logger].
 */
interface LogProvider {

    val log: Logger

}

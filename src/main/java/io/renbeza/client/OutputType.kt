package io.renbeza.client

/**
 * A form an [Output] is written in; [outputFrom] turns the object's fields into it.
 */
interface OutputType<T> {

    val name: String

    fun outputFrom(source: Any?, fields: Map<String, Any?>): T

}

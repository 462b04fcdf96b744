/*
 * Builds Named and Lock2 values; renamed reuses the receiver's lock object under a new name.
 */
package io.renbeza.client.meta.util

fun named(
    name: String
): Named = object : Named {
    override val name: String = name
    override fun toString(): String = name
}

fun namedLock(
    name: String,
    lock: Any? = null,
): Lock2 = NamedLock(name, lock)

fun Lock2.renamed(
    name: String,
): Lock2 = namedLock(name = name, lock = lock)


inline fun <reified T : Any> registry(vararg names: Any) = NameRegistry(T::class.java, *names)

/**
 * Non-Named receivers yield an empty string; otherwise block's text is used as a format pattern
 * with the name.
 */
fun Any?.formatIfNamed(
    block: () -> String,
) = if(this is Named) {
    block().format(name)
} else {
    ""
}

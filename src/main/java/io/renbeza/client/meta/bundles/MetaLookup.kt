/*
 * Resolves values and names to registered named constants by type through ConstantRegistry.
 */
package io.renbeza.client.meta.bundles

internal fun Any.toMeta(): Any? {
    if (this is NamedConstant) return this

    // Only a class with exactly one interface is looked up; resolve failures become null.
    val type = javaClass.interfaces.singleOrNull()
    return if (type != null) {
        runCatching { ConstantRegistry.instance.resolve(type, toString()) }.getOrNull()
    } else null
}

@Suppress("UNCHECKED_CAST")
public fun <T> parseMeta(value: String, type: Class<T>): T {
    return ConstantRegistry.instance.resolve(type, value) as T
}

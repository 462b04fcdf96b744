/*
 * Walks an object graph by reflection, reading each non-static field and zero-argument method of
 * an object, of all its interfaces and of its superclasses inside the root's package prefix. For
 * members annotated with FieldSpec it writes formatted values into the shared FieldValues. collect
 * fixes the package prefix from the root and creates an identity set that acts as both the visited
 * marker for scanType and the returned result. scanMembers feeds each member through
 * processElement, which returns unannotated in-package values so that they are scanned in turn.
 */
package io.renbeza.client.meta.format2

import java.lang.reflect.AccessibleObject
import java.lang.reflect.AnnotatedElement
import java.lang.reflect.Field
import java.lang.reflect.Member
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.util.Collections
import java.util.IdentityHashMap
import java.util.UUID

internal class AnnotationInjector(val data: FieldValues) {

    /**
     * Each FieldSpec name is normalized, its existing entry's localisedName is looked up, and the
     * formatted value replaces that entry; annotated members return null so the caller does not
     * descend, while unannotated ones return the value only if its class matches the package
     * prefix.
     */
    private fun processElement(target: Any, element: AnnotatedElement, packageName: String, results: MutableSet<Any?>): Any? {
        val value = readValue(target, element)
        element.annotations
            .filterIsInstance<FieldSpec>()
            .firstOrNull()
            ?.let { an ->
                an.field.forEach { name ->
                    normalizeFieldName(name).let { fqn ->
                        data.getEntry(fqn).let { meta ->
                            data.put(fqn, data.format(fqn, meta?.localisedName, value, an.format))
                        }
                    }
                }
                // annotated values are recorded as results but not scanned further
                if (value.isInPackage(packageName)) results.add(value)
                return null
            }
        return value.takeIf { it.isInPackage(packageName) }
    }

    /**
     * Access is opened only for the read and restored in finally even when invoke throws; element
     * kinds other than Method or Field raise IllegalStateException, which collect swallows.
     */
    private fun readValue(target: Any, element: AnnotatedElement): Any? =
        (element as AccessibleObject).run {
            try {
                isAccessible = true
                when (val e = element) {
                    is Method -> e.invoke(target)
                    is Field -> e[target]
                    else -> throw IllegalStateException("!$e ~ $target")
                }
            } finally {
                isAccessible = false
            }
        }

    /**
     * A class with no package gets a fresh random name on each call, so it does not match another
     * package-less class by prefix.
     */
    private val Class<*>.packageNameOfClass: String get() = `package`?.name ?: "${UUID.randomUUID()}"

    fun collect(target: Any?): Set<Any?> {
        if (target == null) return emptySet()
        // Identity rather than equals is used, so distinct but equal objects are each tracked and
        // a cyclic graph visits every object once.
        val results: MutableSet<Any?> = Collections.newSetFromMap(IdentityHashMap<Any?, Boolean>())
        val type = target::class.java
        try {
            // The root's package is a prefix filter: a root in io.renbeza.client.meta also admits
            // values whose classes are in io.renbeza.client.meta.model.
            scanType(target, type, type.packageNameOfClass, results)
        } catch (e: Exception) {
            // a failed scan keeps whatever was collected so far
        }
        return results
    }

    private fun scanMembers(target: Any, type: Class<*>, packageName: String, results: MutableSet<Any?>) {
        type.declaredFields.filter { it.isNonStatic }.forEach {
            processElement(target, it, packageName, results)?.let { el -> scanType(el, el::class.java, packageName, results) }
        }
        // Only zero-parameter methods qualify, because invoke is called with the target alone.
        type.declaredMethods.filter { it.isNonStatic && it.parameterTypes.isEmpty() }.forEach {
            processElement(target, it, packageName, results)?.let { el -> scanType(el, el::class.java, packageName, results) }
        }
    }

    // a class is checked by its own package, any other value by the package of its class
    private fun Any?.isInPackage(packageName: String): Boolean =
        this != null && (if (this is Class<*>) this else this.javaClass).packageNameOfClass.startsWith(packageName)

    private val Member.isNonStatic: Boolean get() = !Modifier.isStatic(modifiers)

    private fun scanType(target: Any, type: Class<*>, packageName: String, results: MutableSet<Any?>, zuper: Boolean = false) {
        // Interface and superclass passes set zuper, because the target is already in results and
        // add would return false and skip their members.
        if (zuper || results.add(target)) {
            scanMembers(target, type, packageName, results)
            type.interfaces.forEach { scanType(target, it, packageName, results, true) }
            type.superclass?.takeIf { it.isInPackage(packageName) }
                ?.let { scanType(target, it, packageName, results, true) }
        }
    }

    override fun toString() = data.toString()

}

/*
 * Pairs a class with its primitive or wrapper counterpart. A primitive such as int gives
 * java.lang.Integer, a wrapper such as Integer gives int, and any other class gives null. The
 * first element is always the input type, so callers can test both the boxed and unboxed forms.
 */
package io.renbeza.client.meta.util

/**
 * Primitive or Object wrapper type.
 */
object PrimitiveTypes {

    /**
     * Get the wrapper pair for this [type].
     */
    fun wrapperPairOf(type: Class<*>): Pair<Class<*>, Class<*>?> =
        type to when {
            // void is primitive but is not listed here, so it falls through to null.
            type.isPrimitive -> when {
                type == Boolean::class.java -> Boolean::class.javaObjectType
                type == Int::class.java -> Int::class.javaObjectType
                type == Float::class.java -> Float::class.javaObjectType
                type == Long::class.java -> Long::class.javaObjectType
                type == Short::class.java -> Short::class.javaObjectType
                type == Byte::class.java -> Byte::class.javaObjectType
                type == Char::class.java -> Char::class.javaObjectType
                type == Double::class.java -> Double::class.javaObjectType
                else -> null
            }
            else -> when {
                // javaPrimitiveType yields the primitive class for these wrappers, so Integer
                // gives int.
                type == Boolean::class.javaObjectType -> Boolean::class.javaPrimitiveType
                type == Int::class.javaObjectType -> Int::class.javaPrimitiveType
                type == Float::class.javaObjectType -> Float::class.javaPrimitiveType
                type == Long::class.javaObjectType -> Long::class.javaPrimitiveType
                type == Short::class.javaObjectType -> Short::class.javaPrimitiveType
                type == Byte::class.javaObjectType -> Byte::class.javaPrimitiveType
                type == Char::class.javaObjectType -> Char::class.javaPrimitiveType
                type == Double::class.javaObjectType -> Double::class.javaPrimitiveType
                else -> null
            }
        }

}

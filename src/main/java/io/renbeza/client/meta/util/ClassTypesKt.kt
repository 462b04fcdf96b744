package io.renbeza.client.meta.util

/**
 * `true` if we can assign [other] to this.
 */
@PublishedApi
internal fun Class<*>.isAssignableTo(other: Class<*>?): Boolean =
    if (other == null) true else {
        // Matches either the class itself or its primitive or boxed counterpart, so Int accepts
        // both int and Integer; a null other is always accepted.
        val (primitive, wrapper) = PrimitiveTypes.wrapperPairOf(this)
        primitive.isAssignableFrom(other) || wrapper?.isAssignableFrom(other) ?: false
    }

/**
 * Checks if a boxed value is of this type.
 */
@PublishedApi
internal fun Class<*>.isInstanceOf(obj: Any?): Boolean =
    if (obj == null) true else {
        val (primitive, wrapper) = PrimitiveTypes.wrapperPairOf(this)
        // A null obj counts as an instance of every type.
        primitive.isInstance(obj) || wrapper?.isInstance(obj) ?: false
    }

/**
 * Primitive or object wrapper types.
 */
@PublishedApi
internal fun Any?.isPrimitiveValue(): Boolean =
    if (this == null) false else {
        val (primitive, wrapper) = PrimitiveTypes.wrapperPairOf(this::class.java)
        // this::class.java is always the boxed class, so the result is true through the primitive
        // counterpart for boxed numbers, chars and booleans.
        primitive.isPrimitive || wrapper?.isPrimitive ?: false
    }

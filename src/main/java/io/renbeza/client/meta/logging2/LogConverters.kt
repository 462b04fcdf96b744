/*
 * Builds insertion-ordered converter maps that turn primitive arrays into lists, and renders
 * values, lists and arrays as short summaries that keep only the ends plus a length or size. Each
 * summaryOr falls back to its given string only when the summary is null, which happens only for a
 * null receiver or a null list.
 */
package io.renbeza.client.meta.logging2

fun newConverterMap(): LinkedHashMap<Class<out Any>, Converter> {
    return LinkedHashMap()
}

/**
 * Returns a new map on each call, so callers may add or replace converters without affecting other
 * users.
 */
fun defaultConverters(): MutableMap<Class<out Any>, Converter> {
    return newConverterMap().withArrayConverters()
}

private val ARRAY_BRACKETS = Triple("[", "]", ", ")

/**
 * Returns the same shared Triple on every read.
 */
val arrayBrackets get() = ARRAY_BRACKETS


/**
 * Each put replaces any converter already mapped to that array class, and each lambda returns null
 * for a value of another type. The same map is returned so the call chains after construction.
 */
fun <M : MutableMap<Class<out Any>, Converter>> M.withArrayConverters(): M {
    put(ByteArray::class.java, ListConverter(fun(value:Any?): List<*>? {
        return if (value is ByteArray) value.asList() else null
    }))

    put(IntArray::class.java, ListConverter(fun(value:Any?): List<*>? {
        return if (value is IntArray) value.asList() else null
    }))

    put(LongArray::class.java, ListConverter(fun(value:Any?): List<*>? {
        return if (value is LongArray) value.asList() else null
    }))

    put(CharArray::class.java, ListConverter(fun(value:Any?): List<*>? {
        return if (value is CharArray) value.asList() else null
    }))

    return this
}

/** Summarizes the string form by its first and last two chars and its length. */
fun Any?.summarizeValue(): String? {
    // Null gives null rather than a summary. For example, "abcdef" becomes "ab..ef:6", and "abc"
    // becomes "ab..c:3" because the tail starts at index 2 at the earliest, so no character
    // appears twice; "a" becomes "a:1" and an empty string ":0".
    return if (this != null) {
        val value = this.toString()
        val length = value.length
        if (length > 2) {
            value.substring(0, 2) + ".." + value.substring(2.coerceAtLeast(length - 2)) + ":" + length
        } else {
            value.substring(0, 2.coerceAtMost(length)) + ":" + length
        }
    } else {
        null
    }
}

/** Lists with more than four elements show only their first and last two and their size. */
fun Any?.summarizeList(array: Any?.() -> List<*>?): String? {
    // The array lambda runs with this value as its receiver, so it can choose the matching asList;
    // a null list gives null.
    val value = array()
    return if (value != null) {
        val length = value.size
        // For example, six elements 1..6 give "[1,2,..,5,6]:6", while four or fewer use the list's
        // own toString, such as "[1, 2, 3]" with spaces.
        if (length > 4) {
            val first1 = value[0]
            val first2 = value[1]
            val second1 = value[length - 2]
            val second2 = value[length - 1]
            "[$first1,$first2,..,$second1,$second2]:$length"
        } else {
            value.toString()
        }
    } else {
        null
    }
}

fun Any?.summaryOr(fallback: String): String {
    // Only a null receiver reaches the fallback, since summarizeValue returns a string for every
    // non-null value.
    return summarizeValue() ?: fallback
}

/**
 * Same layout as summarizeList: five elements 1..5 give "[1,2,..,4,5]:5", hiding only the middle
 * one.
 */
fun Array<*>?.summarizeArray(): String? {
    val value: List<*>? = this?.asList()
    return if (value != null) {
        val length = value.size
        if (length > 4) {
            val first1 = value[0]
            val first2 = value[1]
            val second1 = value[length - 2]
            val second2 = value[length - 1]
            "[$first1,$first2,..,$second1,$second2]:$length"
        } else {
            value.toString()
        }
    } else {
        null
    }
}

fun ByteArray?.summarizeArray(): String? {
    val value: List<Byte>? = this?.asList()
    return if (value != null) {
        val length = value.size
        if (length > 4) {
            val first1 = value[0]
            val first2 = value[1]
            val second1 = value[length - 2]
            val second2 = value[length - 1]
            "[$first1,$first2,..,$second1,$second2]:$length"
        } else {
            value.toString()
        }
    } else {
        null
    }
}

fun CharArray?.summarizeArray(): String? {
    val value: List<Char>? = this?.asList()
    return if (value != null) {
        val length = value.size
        if (length > 4) {
            val first1 = value[0]
            val first2 = value[1]
            val second1 = value[length - 2]
            val second2 = value[length - 1]
            "[$first1,$first2,..,$second1,$second2]:$length"
        } else {
            value.toString()
        }
    } else {
        null
    }
}

fun IntArray?.summarizeArray(): String? {
    val value: List<Int>? = this?.asList()
    return if (value != null) {
        val length = value.size
        if (length > 4) {
            val first1 = value[0]
            val first2 = value[1]
            val second1 = value[length - 2]
            val second2 = value[length - 1]
            "[$first1,$first2,..,$second1,$second2]:$length"
        } else {
            value.toString()
        }
    } else {
        null
    }
}

fun LongArray?.summarizeArray(): String? {
    val value: List<Long>? = this?.asList()
    return if (value != null) {
        val length = value.size
        if (length > 4) {
            val first1 = value[0]
            val first2 = value[1]
            val second1 = value[length - 2]
            val second2 = value[length - 1]
            "[$first1,$first2,..,$second1,$second2]:$length"
        } else {
            value.toString()
        }
    } else {
        null
    }
}

fun Array<*>?.summaryOr(fallback: String): String {
    return summarizeArray() ?: fallback
}

/**
 * Kotlin picks this more specific overload over Any?.summaryOr for a ByteArray receiver, so the
 * array is summarized by its elements rather than by its toString.
 */
fun ByteArray?.summaryOr(fallback: String): String {
    return summarizeArray() ?: fallback
}

fun CharArray?.summaryOr(fallback: String): String {
    return summarizeArray() ?: fallback
}

fun IntArray?.summaryOr(fallback: String): String {
    return summarizeArray() ?: fallback
}

fun LongArray?.summaryOr(fallback: String): String {
    return summarizeArray() ?: fallback
}

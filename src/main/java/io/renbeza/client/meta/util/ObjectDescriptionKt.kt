/*
 * Builds short debug descriptions of objects, derives display names, and joins or splits fields
 * around a fixed delimiter. The describe overloads fill in a missing name via nameOf and a missing
 * type via simpleNameOf before the full form assembles the text. splitFixed reverses joinSafe for
 * a known field count.
 */
package io.renbeza.client.meta.util

import java.util.Locale

const val DELIMITER = "|¤|"

fun nameOf(instance: Any?): String =
    (instance as? Named)?.name ?: simpleNameOf(instance)

fun describe(instance: Any?, vararg args: Any?, alert: Boolean = false) =
    describe(instance, nameOf(instance), *args, alert = alert)

fun describe(instance: Any?, name: String?, vararg args: Any?, alert: Boolean = false) =
    describe(instance, simpleNameOf(instance), name, *args, alert = alert)

/**
 * Output is the type, a bracket, the identity hash, then the name if it differs from the type,
 * then each usable argument after "; ". A disposed FooImpl named "x" gives "Foo<[!hash; x]>";
 * angled brackets also mark alert or Error instances.
 */
fun describe(instance: Any?, type: String, name: String?, vararg args: Any?, alert: Boolean = false): String {
    if (instance == null) return "<null>"
    val disposed = (instance as? Disposable)?.disposed == true
    val angled = alert || disposed || instance is Error
    val builder = StringBuilder().append(type).append(if (angled) "<[" else "[")
    if (disposed) builder.append("!")
    builder.append(System.identityHashCode(instance))
    if (!name.isNullOrBlank() && name != type) {
        builder.append("; ").append(name)
    }
    for (arg in args) {
        when (arg) {
            null -> {
            }
            is CharSequence -> if (arg.isNotBlank()) builder.append("; ").append(arg)
            is Collection<*>, is Map<*, *> -> try {
                val string = arg.toString()
                builder.append("; ").append(string)
            } catch (t: Throwable) {
                // ignore
            }
            else -> {
                val string = arg.toString()
                // Skips the text of Kotlin Lazy values that are not yet initialized.
                if (!string.contains("Lazy value not")) {
                    builder.append("; ").append(string)
                }
            }
        }
    }
    return builder.append(if (angled) "]>" else "]").toString()
}

/**
 * Named values use their name, lowercased only on request; others default to lowercase unless they
 * are Strings. The first letter is then titlecased, so a toString of "RED" yields "Red".
 */
fun Any.toDisplayName(locale: Locale, lowercase: Boolean? = null): String {
    val s: String
    val toLower = if (this is Named) {
        s = name
        lowercase == true
    } else {
        s = toString()
        lowercase ?: this !is String
    }
    val name = if (toLower) s.lowercase(locale) else s
    if (name.isEmpty()) return name
    val first = name[0]
    return buildString {
        append(if (first.isLowerCase()) first.titlecase(locale) else first.toString())
        append(name.substring(1))
    }
}

fun joinSafe(vararg args: Any?, delimiter: String = DELIMITER) =
    args.joinToString(delimiter) { (try { it?.toString() } catch (e: Exception) { null }) ?: "" }

/**
 * Always returns exactly size entries, padding with nulls; the limit keeps extra delimiters inside
 * the last entry. "a|¤|b".splitFixed(3) gives [a, b, null], and a null receiver gives size nulls.
 */
fun CharSequence?.splitFixed(size: Int, delimiter: String = DELIMITER, ignoreCase: Boolean = false): List<String?> {
    if (size <= 0) return emptyList()
    val split = this?.split(delimiter, ignoreCase = ignoreCase, limit = size)
    if (split?.size == size) {
        return split
    }
    return mutableListOf<String?>()
        .apply { if (split != null) addAll(split) }
        .apply { while (size > this.size) add(null) }
}

/**
 * Names shorter than three characters give "", and an "Impl" suffix is dropped, so FooImpl becomes
 * Foo.
 */
fun simpleNameOf(instance: Any?): String {
    val klass = when (instance) {
        null -> return ""
        is Class<*> -> instance
        else -> instance.javaClass
    }
    val name = klass.simpleName
    if (name.length < 3) return ""
    return when {
        name.endsWith("Impl") -> name.dropLast(4)
        name.isEmpty() -> {
            // anonymous
            instance.javaClass.superclass?.let { simpleNameOf(it) } ?: name
        }
        else -> name
    }
}

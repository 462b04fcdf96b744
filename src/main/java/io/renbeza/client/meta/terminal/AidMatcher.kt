/*
 * Tests whether a string starts with the receiver as a prefix, ignoring case; a null or blank
 * string never matches.
 */
package io.renbeza.client.meta.terminal

object AidMatcher {

    @JvmStatic
    infix fun String.matchesPrefix(other: String?): Boolean = matchesPrefixIgnoreCase(other)

    @JvmStatic
    infix fun String.matchesPrefixIgnoreCase(other: String?): Boolean {
        return if (other.isNullOrBlank()) false else return other.startsWith(this, ignoreCase = true)
    }

}

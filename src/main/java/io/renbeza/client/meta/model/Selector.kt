/*
 * Builds field-value selectors from text of the form ":names=regex" or from a bare regex. parse
 * splits the names on an operation keyword: several names give a CompositeMatcher over one
 * PatternMatcher per name, and otherwise a single PatternMatcher results. Every path ends in
 * ofNameNegated, which checks the name and compiles the regex.
 */
package io.renbeza.client.meta.model

import io.renbeza.client.meta.format2.FieldValues
import io.renbeza.client.meta.format2.ReceiptFields
import io.renbeza.client.meta.format2.normalizeFieldName
import java.util.regex.Pattern

/**
 * Selects field values by a regex and optional field names.
 */
interface Selector {

    /**
     * Factory methods creating selectors.
     */
    companion object Factory {
        
        /**
         * A regex equal to this word makes a selector with no compiled pattern, and it is accepted
         * only together with a name.
         */
        const val THIS = "this"

        @JvmStatic
        fun parse(namesAndRegex: String): Selector {
            // An empty string fails here, because index 0 does not exist.
            if (namesAndRegex[0] == ':') {
                // Only the first '=' splits the text, so the regex may hold '=' itself;
                // ":FIELD_A=x=y" gives the names "FIELD_A" and the regex "x=y".
                val delim = namesAndRegex.indexOf('=')
                if (delim != -1) {
                    val regex = namesAndRegex.substring(delim + 1)
                    val namesText = namesAndRegex.substring(1, delim)
                    // A trailing '!' on the names negates the selector, so ":a!=x" gives the name
                    // "a" with negated true.
                    val (names, negated) = if (namesText.endsWith("!")) namesText.dropLast(1) to true else namesText to false
                    for (op in CompositeMatcher.Operation.values()) {
                        // Names are split on the operation's name surrounded by whitespace, in any
                        // case, trying the operations in declaration order. Duplicates collapse in
                        // the set, so a name joined with itself yields one name and does not count
                        // as a split.
                        val uniqueNames = names.split(Regex("\\s+${op.name}\\s+", RegexOption.IGNORE_CASE)).toSet()
                        if (uniqueNames.size > 1) {
                            return ofNamesOperation(regex, op, negated, *uniqueNames.toTypedArray())
                        }
                    }
                    // No operation split the names, so the whole names text becomes one name;
                    // ofNameNegated rejects it if it has leading or trailing whitespace.
                    return ofNameNegated(regex, names, negated)
                }
            }
            // Text that does not start with ':' or has no '=' is used whole as the regex, with no
            // name.
            return ofNameNegated(namesAndRegex, null, false)
        }

        @JvmStatic
        fun ofNamesOperation(regex: String, operation: CompositeMatcher.Operation, negated: Boolean, vararg names: String): Selector {
            return when {
                names.isEmpty() ->
                    ofNameNegated(regex, null, negated)
                else -> {
                    val matchers = mutableSetOf<Selector>()
                    names.forEach {
                        matchers += ofNameNegated(regex, it, negated)
                    }
                    // A single resulting selector is returned directly instead of being wrapped in
                    // a composite.
                    if (matchers.size == 1) matchers.first() else CompositeMatcher(operation, matchers)
                }
            }
        }

        @JvmStatic
        fun ofNamesWith(value: String, withTag: CompositeMatcher.Operation, vararg tags: String): Selector =
                ofNamesOperation(value, withTag, false, *tags)

        @JvmStatic
        fun ofName(value: String, tag: String?): Selector =
                ofNameNegated(value, tag, false)

        @JvmStatic
        fun ofNameNegated(regex: String?, name: String?, negated: Boolean): Selector {
            // The regex is nullable in the signature but rejected here.
            if (regex == null) {
                throw NullPointerException("!regex")
            }
            if (name != null) {
                if (name.trim() != name) {
                    throw IllegalArgumentException("!'$name'")
                }
                // Only names with the FIELD_ prefix are checked against the known receipt fields
                // after normalisation; other names pass unchecked.
                if (name.startsWith("FIELD_") && !ReceiptFields.isKnownField(normalizeFieldName(name))) {
                    throw IllegalArgumentException("!$name=$regex")
                }
            }
            if (regex == THIS && (name == null || name.isBlank())) {
                throw IllegalArgumentException("'this' requires a name")
            }
            return try {
                // The "this" regex maps to a null pattern.
                PatternMatcher(if (regex == THIS) null else Pattern.compile(regex), name, negated)
            } catch (iae: IllegalArgumentException) {
                throw iae
            } catch (cause: Exception) {
                throw IllegalArgumentException(regex, cause)
            }
        }

    }

    /**
     * Tells if this selector is negated.
     */
    val isNegated: Boolean

    /**
     * Match the specified value to this selector.
     */
    fun matches(data: FieldValues, value: String): Boolean

}

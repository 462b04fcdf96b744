package io.renbeza.client.meta.format

import android.content.res.Resources
import io.renbeza.client.meta.format.LogSupport.NULL_TEXT
import io.renbeza.client.meta.logging2.Converter
import io.renbeza.client.meta.logging2.Keyed
import io.renbeza.client.meta.logging2.Logger3
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Formatter
import java.util.WeakHashMap

/**
 * Formats log messages for one scope, resolving resource ids, level filtering args and wrapping
 * them with converters, and appending throwable descriptions.
 */
internal class MessageFormatter constructor(
    val scope: Logger3,
    val leveler: Leveler
) {

    /**
     * [Converter]s by class. Lookups walk superclasses and interfaces, and the result of each
     * lookup, including a missing converter, is stored here for the looked up class.
     */
    private val converters: LinkedHashMap<Class<*>, Converter?>

    /**
     * Weak keys let a described throwable be collected once nothing else holds it; values are the
     * cached description text.
     */
    private val loggedThrowables = WeakHashMap<Throwable, String>()

    init {
        val c = scope.converters
        // A copy, so converters cached by lookups here never change the scope's own map.
        converters = if (c == null || c.isEmpty()) LinkedHashMap() else LinkedHashMap(c)
    }

    // -------------------------------------------------------------------------------------------------
    // Public
    // -------------------------------------------------------------------------------------------------

    fun findConverter(type: Class<*>): Converter? {
        // The lookup may stop at an ancestor's entry, so the result is also stored under this
        // exact type to skip the walk next time.
        val found = findConverterInHierarchy(type).first

        return when {
            // A null result is stored too, so a class without a converter is not walked again;
            // both branches cache the same way.
            found == null -> if (converters.containsKey(type)) {
                found
            } else {
                converters[type] = found
                found
            }
            converters.containsKey(type) -> {
                found
            }
            else -> {
                converters[type] = found
                found
            }
        }
    }

    /**
     * Applies the level filters of a [Keyed] value: null is returned when its level is not loggable
     * in [scope], or when its format level is below the scope's default level. Otherwise [value]
     * is returned as is.
     */
    fun applyLevelFilter(level: Int, value: Any?): Any? {
        if (value is Keyed) {
            // A null level means the value is not level limited and passes this first filter.
            val tagLevel = value.level?.toInt()

            when {
                // If [value] is level limited and that level is not loggable, it contributes nothing.
                tagLevel != null && !scope.isLoggable(tagLevel, leveler) -> return null
            }

            val fmtLevel = value.formatLevel

            when {
                // If [value]'s format level is below the scope's default level, it contributes nothing.
                fmtLevel != null && fmtLevel < scope.defaultLevelValue -> return null
            }
        }

        return value
    }

    /**
     * Called to format [message] with [args] with options for [throwable].
     */
    fun formatWithThrowable(
        level: Int,
        tag: String,
        message: Any?,
        throwable: Throwable?,
        vararg args: Any?
    ): String {
        return when {
            throwable != null -> {
                // Only CharSequence messages count as blank; any other non-null object is
                // formatted even if its text is empty.
                val messageBlank = message == null || message is CharSequence && message.isBlank()
                val includeThrowable = applyLevelFilter(level, throwable) != null

                when {
                    messageBlank -> when {
                        // Without a message, the description starts without the leading newline,
                        // so the output begins with the converted value or stack trace.
                        includeThrowable -> describeThrowable(level, tag, throwable, newLine = false)
                        else -> ""
                    }
                    else -> {
                        val string = formatWithTransform(level, tag, message, *args)

                        when {
                            includeThrowable -> "$string${describeThrowable(level, tag, throwable)}"
                            else -> string
                        }
                    }
                }
            }
            else -> formatWithTransform(level, tag, message, *args)
        }
    }

    /**
     * Resolves [message] and formats it with [messageArgs], which are level filtered and wrapped
     * with [Converter]s where available. Without args the resolved message is returned.
     */
    fun formatMessage(
        level: Int,
        tag: String,
        message: Any?,
        vararg messageArgs: Any?
    ): String {

        val messageString = resolveMessage(tag, message)

        // Without args the message is never passed to Formatter, so a literal '%' in it needs no
        // escaping.
        if (messageArgs.isEmpty()) return messageString

        val validArgs = convertArgs(level, tag, *messageArgs)

        return try {
            Formatter(scope.locale).format(messageString, *validArgs).toString()
        } catch (e: Throwable) {
            // Any format failure, such as a mismatched '%' spec or a throwing converter, is logged
            // and never reaches the caller.
            LogSupport.log(tag, "Message format failed: '$messageString'", e, args = validArgs)

            when {
                // With a default level above zero only the raw message is kept; otherwise the raw
                // args are appended, e.g. "a %d {x, 3}".
                scope.defaultLevelValue > 0 -> messageString
                else -> {
                    messageArgs.foldIndexed("$messageString {") { i, string, arg ->
                        val separated = if (i > 0) "$string, " else string
                        separated + try {
                            arg.toString()
                        } catch (ex: Throwable) {
                            LogSupport.log(tag, "Argument toString failed", ex, args = messageArgs)
                            "<exception>"
                        }
                    } + "}"
                }
            }
        }
    }

    /**
     * Describes a given [throwable] with its converted value, if a [Converter] exists for it,
     * followed by its stack trace. Without a converter, [Throwable.toString] is used as its value.
     *
     * Each described throwable is cached with its value and log time; on further use only that
     * cached description is returned.
     *
     * This cache is weak keyed. To avoid memory problems though, whenever it is over 16 elements
     * big, it clears it.
     */
    fun describeThrowable(
        level: Int,
        tag: String,
        throwable: Throwable,
        newLine: Boolean = true
    ): String {

        // A throwable already described returns its cached converted value and log time instead of
        // a fresh stack trace.
        loggedThrowables[throwable]?.let {
            return if (newLine) "\n$it" else it
        }

        when {
            // The size is checked before adding, so the cache holds at most 17 entries before it
            // is emptied.
            loggedThrowables.size > 16 -> loggedThrowables.clear()
        }

        val plainValue = throwable.toString()

        val converter = findConverter(throwable.javaClass)
        val convertedValue = when {
            converter != null -> LogSupport.convert(
                converter,
                scope.locale,
                leveler,
                value = throwable,
                level = level,
                tag = tag,
                alternate = true,
                converterIndex = null
            )
            else -> null
        } ?: plainValue

        // Cached before the stack trace is written, so a repeat returns only this short line with
        // its log time.
        loggedThrowables[throwable] = "$convertedValue [logged at ${System.currentTimeMillis()}]"

        val buffer = StringWriter()
        val writer = PrintWriter(buffer, false)

        if (newLine) writer.print(" \n")

        // Without a converter, or when it returns the plain toString, the value is left out
        // because printStackTrace already starts with it.
        if (convertedValue != plainValue) {
            writer.print(convertedValue)

            if (newLine) {
                writer.print("\n")
            } else {
                writer.print(": ")
            }
        }

        throwable.printStackTrace(writer)
        writer.close()
        return buffer.toString()
    }

    fun formatForTag(
        tag: LogRecord,
        message: Any?,
        throwable: Throwable?,
        vararg messageArgs: Any?
    ): String {
        return formatWithThrowable(tag.level, tag.name, message, throwable, *messageArgs)
    }

    // -------------------------------------------------------------------------------------------------
    // Private
    // -------------------------------------------------------------------------------------------------

    private fun resolveMessage(tag: String, message: Any?, nullString: Boolean = true): String {
        return when (message) {
            // Null yields the text "null" by default; the nullString flag turns it into an empty
            // string.
            null -> if (nullString) NULL_TEXT else ""
            is Int -> when {
                // If there is no context yet, we cannot resolve resources, just return the number as text.
                scope.application?.resources == null -> message.toString()
                else -> try {
                    // Int messages are read as string resource ids; a missing id gives "<id>" and
                    // a null result gives the plain number.
                    scope.application?.resources?.getString(message)
                } catch (e: Resources.NotFoundException) {
                    LogSupport.log(tag, "Message resolve failed", e, args = arrayOf(message))
                    "<$message>"
                } ?: message.toString()
            }
            else -> try {
                message.toString()
            } catch (e: Throwable) {
                LogSupport.log(tag, "Message toString failed", e, args = arrayOf(message))
                // Returns from resolveMessage, so a throwing toString gives an empty message
                // rather than the "null" fallback.
                return ""
            }.ifBlank {
                if (nullString) "null" else ""
            }
        }
    }

    private fun convertArgs(level: Int, tag: String, vararg args: Any?): Array<Any?> {
        // Returns an array the size of args; filtered out values become null in place so arg
        // positions stay aligned with the format string.
        return Array(args.size) { i ->
            var value = applyLevelFilter(level, args[i])

            when {
                value == null -> null
                converters.isEmpty() -> value
                else -> {

                    // Arrays are viewed as lists so they take the collection path below.
                    if (value is Array<*>) value = value.asList()

                    // Use the class of a collection's first element for the converter lookup.
                    val classOfCollection = if (value is Collection<*>) {
                        // An empty collection, or one starting with null, falls back to the
                        // collection's own class.
                        value.firstOrNull()?.let { it::class.java }
                    } else null

                    // Otherwise look up the converter for the value's own class.
                    val converter = findConverter(classOfCollection ?: value::class.java)

                    when {
                        // Wrap converter and value for formatting
                        converter != null -> ConvertingArg(
                            leveler,
                            level = level,
                            tag = tag,
                            converter = converter,
                            value = value
                        )
                        else -> value
                    }
                }
            }
        }
    }

    private fun formatWithTransform(
        level: Int,
        tag: String,
        message: Any?,
        vararg messageArgs: Any?
    ): String {
        val messageTransformed = formatMessage(level, tag, message, *messageArgs)
        // The scope formatter, if set, sees the fully formatted message and its result replaces
        // it.
        return scope.formatter?.invoke(scope, messageTransformed) ?: messageTransformed
    }

    /**
     * Finds the converter for [type] by walking its superclasses and its interfaces outside the
     * java, android and kotlin packages. The second value tells whether an entry was found.
     */
    private fun findConverterInHierarchy(type: Class<*>?): Pair<Converter?, Boolean> {
        var hierarchyClass: Class<*>? = type

        // Stops at Object, so a converter registered for Object is never matched by the walk.
        while (Object::class.java != hierarchyClass && hierarchyClass != null) {
            converters[hierarchyClass]?.let {
                return it to true
            }

            // A stored null entry ends the walk as found, so a cached miss on an ancestor hides
            // converters further up.
            if (converters.containsKey(hierarchyClass)) {
                return null to true
            }

            // Platform and language interfaces are skipped to keep the walk short; their
            // converters are found only by exact class.
            val interfaces = hierarchyClass.interfaces.filter {
                !it.name.startsWith("java")
                    && !it.name.startsWith("android")
                    && !it.name.startsWith("kotlin")
            }

            for (clazz in interfaces) {
                val converterByInterfaceAndFound = findConverterInHierarchy(clazz)
                // Interfaces are searched depth first, before the superclass, and the first found
                // entry wins.
                if (converterByInterfaceAndFound.second) return converterByInterfaceAndFound
            }

            hierarchyClass = hierarchyClass.superclass
        }

        return null to false
    }

    override fun toString(): String {
        return "Formatter[${System.identityHashCode(this)}; converters: ${converters.size}]"
    }

}

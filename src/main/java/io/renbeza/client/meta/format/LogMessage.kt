/*
 * Carries a log message text, its format arguments and an optional throwable, and moves them
 * across Android process boundaries as a Parcelable. writeToParcel flattens everything to strings,
 * and the CREATOR companion reads the same fields back in the same order, rebuilding the throwable
 * as a plain Exception and reparsing its stack frames from their text form. Arguments therefore
 * come back as strings.
 */
package io.renbeza.client.meta.format

import android.os.Parcel
import android.os.Parcelable

open class LogMessage(message: String? = null, override val args: Array<out Any?>, override val throwable: Throwable? = null) : io.renbeza.client.meta.logging2.LogMessage, Parcelable {
    /**
     * A null message is stored as the text "null", so message, toString and hashCode never see
     * null.
     */
    override val message: String = message ?: "null"

    constructor(message: String?, throwable: Throwable? = null) : this(message, arrayOf(), throwable)

    override fun describeContents(): Int = 0

    /**
     * Writes five fields whose order createFromParcel relies on; each argument becomes its
     * toString, with null arguments kept as null entries.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest)  {
        writeString(message)
        writeStringArray(args.map { it?.toString() }.toTypedArray())
        writeString(throwable?.javaClass?.name)
        writeString(throwable?.message)
        writeStringArray(throwable?.stackTrace?.map(StackTraceElement::toString)?.toTypedArray() ?: emptyArray())
    }

    override fun equals(other: Any?): Boolean {
        return (other is LogMessage) && ((this === other) || (
                message == other.message
                        && throwable == other.throwable
                        && args.contentEquals(other.args))
                )
    }

    override fun toString() = message

    /**
     * Hashes only the message, which stays consistent with equals because equal instances always
     * have equal messages.
     */
    override fun hashCode() = message.hashCode()

    companion object CREATOR : Parcelable.Creator<LogMessage> {
        // For "a.b.C.run(C.kt:42)" the greedy first group yields class "a.b.C", method "run" and
        // source "C.kt:42", which LOCATION_REGEX then splits into "C.kt" and 42.
        private val STACK_FRAME_REGEX = "^(.+)\\.([^.]+)\\((.+)\\)$".toRegex()
        private val LOCATION_REGEX = "^([^:]+):(\\d+)$".toRegex()

        override fun newArray(size: Int): Array<LogMessage?> = arrayOfNulls(size)

        override fun createFromParcel(source: Parcel): LogMessage {
            val message = source.readString()
            val args = source.createStringArray()
            val throwableClass = source.readString()
            val throwableMessage = source.readString()
            val throwableFrames = source.createStringArray()
            // The throwable is rebuilt only when both class name and message were written; its
            // toString reproduces the "Class: message" form of the original.
            val throwable = if (throwableClass != null && throwableMessage != null)
                object: Exception(throwableMessage) {
                    override fun toString(): String {
                        return "$throwableClass: $throwableMessage"
                    }
                } else
                null
            val frames = mutableListOf<StackTraceElement>()
            if (throwableFrames != null && throwableFrames.isNotEmpty()) {
                throwableFrames.forEach {
                    val match = STACK_FRAME_REGEX.find(it)
                    if (match != null) {
                        // A line number that overflows Int makes toInt throw, so that frame is
                        // dropped instead of failing the whole read.
                        try {
                            match.destructured.apply {
                                val (declaringClass, methodName, sourceMessage) = match.destructured
                                val location = LOCATION_REGEX.find(sourceMessage)
                                val fileName: String
                                val lineNumber: Int
                                if (location != null) {
                                    fileName = location.groupValues[1]
                                    lineNumber = location.groupValues[2].toInt()
                                } else {
                                    fileName = sourceMessage
                                    // Without a file:line location, -2 marks a native method as
                                    // StackTraceElement does, and -1 an unknown line.
                                    lineNumber = if (sourceMessage.contains("Native")) {
                                        -2
                                    } else {
                                        -1
                                    }
                                }
                                frames.add(StackTraceElement(
                                        declaringClass,
                                        methodName,
                                        fileName,
                                        lineNumber
                                ))
                            }
                        } catch (ignore: Throwable) {
                            // Skip unrecognised elements
                        }
                    }
                }
                // Replaces the stack trace captured while constructing the rebuilt exception with
                // the parsed frames.
                throwable?.stackTrace = frames.toTypedArray()
            }
            return LogMessage(message, args ?: emptyArray(), throwable)
        }
    }
}

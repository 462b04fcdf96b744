package io.renbeza.client.meta.binding2

import android.content.ComponentName

/**
 * Thrown when binding to a service fails.
 */
class BindingException internal constructor(
        message: String,

        /**
         * Returns the failed component if known, `null` otherwise.
         */
        val componentName: ComponentName?,

        /**
         * Returns the kind of failure this exception was thrown for.
         */
        val type: FailureReason,

        cause: Throwable? = null

) : IllegalStateException(message, cause) {

    /**
     * Kind of binding failure.
     */
    enum class FailureReason {

        NULL,

        DIED,

        CONNECT,

        DISCONNECT,

        UNUSABLE


    }

    /**
     * The type suffix is only added when asked; toString always leaves it out, so the plain
     * message is what gets printed.
     */
    internal fun describe(includeType: Boolean) =
            if(includeType) "$message ($type)" else "$message"

    override fun toString() = describe(false)

}

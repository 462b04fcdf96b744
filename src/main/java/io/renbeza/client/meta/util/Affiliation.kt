/*
 * Two-valued tag, app or native, printed in lowercase or abbreviated to "a" or "n".
 */
package io.renbeza.client.meta.util

enum class Affiliation {

    APP, NATIVE;

    fun abbreviate(abbreviated: Boolean): String =
        if (abbreviated) toString()[0].toString() else toString()

    fun opposite(): Affiliation =
        if (this == APP) NATIVE else APP

    override fun toString(): String =
        name.lowercase()

}

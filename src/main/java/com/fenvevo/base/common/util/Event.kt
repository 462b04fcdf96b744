package com.fenvevo.base.common.util

/** A value sent through LiveData that is to be handled once. */
open class Event<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    /** The content the first time; null once it was handled. */
    fun getContentIfNotHandled(): T? =
        if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }

    /** [getContentIfNotHandled] read as a property, as the Kotlin screens read it. */
    @get:JvmName("contentIfNotHandled")
    val contentIfNotHandled: T?
        get() = getContentIfNotHandled()

    /** The content, handled or not. */
    fun peekContent(): T = content
}

/*
 * Runtime-retained annotation for functions, classes and type aliases holding an action, code and
 * once flag, defaulting to empty, 0 and false.
 */
package io.renbeza.client.meta.binding

import io.renbeza.client.meta.util.Marker
import kotlin.annotation.AnnotationRetention.RUNTIME
import kotlin.annotation.AnnotationTarget.CLASS
import kotlin.annotation.AnnotationTarget.FUNCTION
import kotlin.annotation.AnnotationTarget.TYPEALIAS

@Marker
@Retention(RUNTIME)
@Target(FUNCTION, CLASS, TYPEALIAS)
annotation class ActionOnce(
    val action: String = "",
    val code: Int = 0,
    val once: Boolean = false
)

/*
 * Runtime-retained annotation for functions, classes and type aliases that itself carries
 * ActionRoute and ActionOnce. Defaults are an empty action, code 0 and collate true.
 */
package io.renbeza.client.meta.binding

import io.renbeza.client.meta.util.Marker
import kotlin.annotation.AnnotationRetention.RUNTIME
import kotlin.annotation.AnnotationTarget.CLASS
import kotlin.annotation.AnnotationTarget.FUNCTION
import kotlin.annotation.AnnotationTarget.TYPEALIAS

@Marker
@ActionRoute
@ActionOnce
@Retention(RUNTIME)
@Target(FUNCTION, CLASS, TYPEALIAS)
annotation class ActionMarker(
    val action: String = "",
    val code: Int = 0,
    val collate: Boolean = true
)

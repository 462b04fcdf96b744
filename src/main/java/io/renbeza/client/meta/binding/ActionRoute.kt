/*
 * Runtime-retained annotation with the same targets, fields and defaults as ActionMarker, but
 * carrying no ActionRoute or ActionOnce itself.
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
annotation class ActionRoute(
    val action: String = "",
    val code: Int = 0,
    val collate: Boolean = true
)

/*
 * Function-only runtime annotation that also carries ActionMarker; every use must name a component
 * class, since that field alone has no default.
 */
package io.renbeza.client.meta.binding

import io.renbeza.client.meta.util.Marker
import kotlin.annotation.AnnotationRetention.RUNTIME
import kotlin.annotation.AnnotationTarget.FUNCTION
import kotlin.reflect.KClass

@Marker
@ActionMarker
@Retention(RUNTIME)
@Target(FUNCTION)
annotation class BindingSpec(
    val collate: Boolean = false,
    val component: KClass<*>,
    val connect: ActionStatus = ActionStatus.START,
    val flags: Int = 0
)

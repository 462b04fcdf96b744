package io.renbeza.client.meta.util

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Marks elements, retained at runtime.
 */
@Marker
@Retention(AnnotationRetention.RUNTIME)
annotation class RuntimeMarker

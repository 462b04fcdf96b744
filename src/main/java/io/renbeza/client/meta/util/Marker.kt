package io.renbeza.client.meta.util

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Marker annotation, retained at runtime.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class Marker

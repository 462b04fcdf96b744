/*
 * Annotation carrying a free-text note; SOURCE retention discards it at compile time.
 */
package io.renbeza.client.meta.util

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.MustBeDocumented
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
@MustBeDocumented
annotation class Note(
    val note: String = "",
)

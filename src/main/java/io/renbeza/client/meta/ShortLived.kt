package io.renbeza.client.meta

/**
 * Marks a value that is valid only during the callback that receives it.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CLASS, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY)
annotation class ShortLived

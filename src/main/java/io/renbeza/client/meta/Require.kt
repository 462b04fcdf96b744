package io.renbeza.client.meta

import io.renbeza.client.Privileges

/**
 * Names the privileges an action or a parameter needs from the payment app.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER)
annotation class Require(vararg val privileges: Privileges)

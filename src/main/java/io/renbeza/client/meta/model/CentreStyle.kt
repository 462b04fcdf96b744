package io.renbeza.client.meta.model

/**
 * The "centre" style.
 */
object CentreStyle : BundleOutput("centre", 500), CallbackEvent

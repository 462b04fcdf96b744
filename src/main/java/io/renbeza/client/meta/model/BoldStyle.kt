package io.renbeza.client.meta.model

/**
 * The "bold" style.
 */
object BoldStyle : BundleOutput("bold", 400), CallbackEvent

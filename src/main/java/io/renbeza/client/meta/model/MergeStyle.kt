package io.renbeza.client.meta.model

/**
 * The "merge" style.
 */
object MergeStyle : BundleOutput("merge", 150), CallbackEvent

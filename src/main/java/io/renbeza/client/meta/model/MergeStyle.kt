package io.renbeza.client.meta.model

/**
 * The "merge" style.
 */
object MergeStyle : NamedTrait("merge", 150), Modifier

package io.renbeza.client.meta.format2

import java.lang.annotation.Inherited

/**
 * @property field the field names
 * @property format the format, 0 by default
 */
@Inherited
@Retention(AnnotationRetention.RUNTIME)
annotation class FieldSpec(vararg val field: String, val format: Int = 0)

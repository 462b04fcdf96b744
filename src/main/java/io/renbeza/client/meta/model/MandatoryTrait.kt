/*
 * A singleton marker that newText adds when its mandatory flag is true.
 */
package io.renbeza.client.meta.model

object MandatoryTrait : Trait(MANDATORY, 100), Modifier

/*
 * Wraps a Selector under the include name with order 12. The Selector is either given directly or
 * built by the secondary constructors from a regex plus names, using Selector factories. In the
 * single-name form, negated defaults to false, and JvmOverloads also gives Java callers an
 * overload without negated.
 */
package io.renbeza.client.meta.model

import io.renbeza.client.meta.model.CompositeMatcher.Operation

class PatternTrait(val pattern: Selector) : Trait(INCLUDE, 12), MaskValue<Selector> {

    constructor(regex: String) : this(Selector.parse(regex))

    constructor(regex: String, operation: Operation, negated: Boolean, vararg names: String): this(Selector.ofNamesOperation(regex, operation, negated, *names))

    constructor(regex: String, operation: Operation, vararg names: String): this(Selector.ofNamesOperation(regex, operation, false, *names))

    @JvmOverloads
    constructor(regex: String, name: String, negated: Boolean = false): this(Selector.ofNameNegated(regex, name, negated))

    override val value: Selector
        get() = pattern

    override fun toString(): String = super.toString() + "=" + pattern

}

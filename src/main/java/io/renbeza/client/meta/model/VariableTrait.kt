/*
 * Names a variable under the var trait with order 900. The name must not be blank and must not be
 * a field that ReceiptFields.isKnownField accepts; otherwise construction throws
 * IllegalArgumentException.
 */
package io.renbeza.client.meta.model

import io.renbeza.client.meta.format2.ReceiptFields

class VariableTrait(val variable: String) : Trait(VARIABLE, 900), MaskValue<String> {

    init {

        require(variable.isNotBlank()) { name }
        require(!ReceiptFields.isKnownField(variable)) { "$name: $variable in $ReceiptFields" }

    }

    override val value: String
        get() = variable

    override fun toString(): String = super.toString() + "=" + variable

}

/*
 * Represents a binary node of a privilege expression tree that joins two operands with OR, AND or
 * XOR. To evaluate, it passes the capabilities to the operator, which asks both operands and
 * combines their answers. size adds the operands' sizes, and pick hands back one branch or asks
 * that branch to pick further. Equality, hashing and text all follow the operator and both
 * operands.
 */
package io.renbeza.client.meta.dispatch

import java.util.Locale
import java.util.Objects

internal class CapabilityExpression(

    private val operator: Operator,

    private val leftOperand: PrivilegeExpression,

    private val rightOperand: PrivilegeExpression

) : PrivilegeExpression {

    enum class Operator {
        OR {
            // Kotlin's infix or, and and xor on Boolean do not short-circuit, so every operator
            // here evaluates both operands.
            override fun test(capabilities: RenbezaCapabilities, left: PrivilegeExpression, right: PrivilegeExpression) =
                left.accepts(capabilities) or right.accepts(capabilities)
        },
        AND {
            override fun test(capabilities: RenbezaCapabilities, left: PrivilegeExpression, right: PrivilegeExpression) =
                left.accepts(capabilities) and right.accepts(capabilities)
        },
        XOR {
            override fun test(capabilities: RenbezaCapabilities, left: PrivilegeExpression, right: PrivilegeExpression) =
                left.accepts(capabilities) xor right.accepts(capabilities)
        };

        /**
         * Lowercases with the root locale so the text does not depend on the device language,
         * printing AND as and.
         */
        override fun toString() = name.lowercase(Locale.ROOT)

        abstract fun test(capabilities: RenbezaCapabilities, left: PrivilegeExpression, right: PrivilegeExpression): Boolean
    }

    override val size: Int
        get() = leftOperand.size + rightOperand.size

    override fun pick(left: Boolean, recursive: Boolean) = when {
        left -> when {
            recursive -> leftOperand.pick(true, true)
            else -> leftOperand
        }
        else -> when {
            recursive -> rightOperand.pick(true, true)
            else -> rightOperand
        }
    }

    override fun accepts(capabilities: RenbezaCapabilities): Boolean {
        return operator.test(capabilities, leftOperand, rightOperand)
    }

    fun getLeft() = leftOperand

    fun getRight() = rightOperand

    fun getOperator() = operator

    /**
     * Two nodes are equal only when the operator and both operands are equal, matching the three
     * values hashed below.
     */
    override fun equals(other: Any?): Boolean {
        return when (other) {
            is CapabilityExpression -> when {
                other === this -> true
                else -> operator == other.operator && leftOperand == other.leftOperand && rightOperand == other.rightOperand
            }
            else -> false
        }
    }

    override fun hashCode(): Int {
        return Objects.hash(operator, leftOperand, rightOperand)
    }

    override fun toString(): String {
        // Prints infix in parentheses, for example (a or b), nesting for inner nodes.
        return "($leftOperand $operator $rightOperand)"
    }

}

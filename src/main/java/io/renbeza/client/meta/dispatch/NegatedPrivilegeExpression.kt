/*
 * Wraps another privilege expression and inverts its answer, while size, hash code and equality
 * all come from the wrapped expression. Two negations of equal expressions are therefore equal.
 */
package io.renbeza.client.meta.dispatch

internal class NegatedPrivilegeExpression(
    val inner: PrivilegeExpression
): PrivilegeExpression {

    override fun accepts(capabilities: RenbezaCapabilities): Boolean = !inner.accepts(capabilities)

    override fun equals(other: Any?): Boolean {
        if (other !is NegatedPrivilegeExpression) {
            return false
        } else if (other === this) {
            return true
        }
        return inner == other.inner
    }

    override val size: Int
        get() = inner.size

    override fun hashCode(): Int = inner.hashCode()

    override fun toString(): String = "!$inner"

}

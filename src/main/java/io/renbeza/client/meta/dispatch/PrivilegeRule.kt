/*
 * Matches capabilities that contain one specific privilege and counts as a single term; two rules
 * are equal when they hold the same privilege, and a rule prints as that privilege.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.Privileges

class PrivilegeRule(val privilege: Privileges) : PrivilegeExpression {

    override val size = 1

    override fun accepts(capabilities: RenbezaCapabilities) = capabilities.contains(privilege)

    override fun equals(other: Any?): Boolean {
        return when {
            other === this -> true
            other is PrivilegeRule -> {
                privilege == other.privilege
            }

            else -> false
        }
    }

    override fun hashCode() = privilege.hashCode()

    override fun toString() = privilege.toString()
}

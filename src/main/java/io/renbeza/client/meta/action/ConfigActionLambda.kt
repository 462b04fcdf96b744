/*
 * Chooses a variant of a privilege expression from a config action entity. pick receives true only
 * when the entity's first three arguments are all null.
 */
package io.renbeza.client.meta.action

import io.renbeza.client.config.ConfigAction
import io.renbeza.client.meta.core.Entity
import io.renbeza.client.meta.core.PrivilegeExpression

internal object ConfigActionLambda : (Entity<ConfigAction<*>>, PrivilegeExpression) -> PrivilegeExpression { override fun invoke(entity: Entity<ConfigAction<*>>, expression: PrivilegeExpression): PrivilegeExpression {
    val arguments = entity.arguments
    return expression.pick(arguments[0] == null && arguments[1] == null && arguments[2] == null)
} }

/*
 * Combines several selectors into one: matches evaluates them in the set's order and stops at the
 * first true under OR or the first false under AND, returning the last result computed.
 */
package io.renbeza.client.meta.model

import io.renbeza.client.meta.format2.FieldValues

class CompositeMatcher(
    val operation: Operation = Operation.AND,
    val matchers: Set<Selector>,
) : Selector {

  enum class Operation {
    AND,
    OR
  }

  override fun matches(data: FieldValues, block: String): Boolean {
    // An empty matcher set returns false even under AND.
    var result = false
    for (matcher in matchers) {
      result = matcher.matches(data, block)
      if (operation == Operation.OR && result || operation == Operation.AND && !result) {
        break
      }
    }
    return result
  }

  override val isNegated: Boolean
    get() = matchers.first().isNegated

  override fun toString(): String {
    return operation.toString() + ":" + matchers
  }

}

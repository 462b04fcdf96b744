/*
 * Group of trait maps, deduplicated into a set, with an indexed flag and optional template text.
 */
package io.renbeza.client.meta.model

class TemplateGroup(

    val indexed: Boolean = true,
    templates: Collection<TraitMap> = emptySet(),
    val template: CharSequence? = null

) : TraitGroup(templates.toSet()) {

  /**
   * Returns the first StyleSpec item in iteration order, or null when there is none.
   */
  fun findFirstBlock(): StyleSpec? {
    val first = items.firstOrNull { it is StyleSpec }
    return if (first is StyleSpec) {
      first
    } else {
      null
    }
  }

  override fun toString(): String {
    // Unindexed groups print in parentheses; trait keys are appended after a plus when present.
    return if (indexed) {
      if (traits.isEmpty()) {
        items.toString()
      } else {
        items.toString() + "+" + traits.keys
      }
    } else {
      if (traits.isEmpty()) {
        "($items)"
      } else {
        "($items+" + traits.keys + ")"
      }
    }
  }

}

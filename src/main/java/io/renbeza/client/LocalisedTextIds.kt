package io.renbeza.client

import kotlin.jvm.JvmStatic

/**
 * Well-known IDs of localised texts, see [LocalisedTexts].
 */
object LocalisedTextIds : Iterable<Int> {
    /**
     * IDs are spaced by ten within a group and by hundreds between groups; new IDs must also be
     * added to ids.
     */
    const val TEXT_CONFIRM_AMOUNT_CHANGE_LOYALTY = 100
    const val TEXT_CONFIRM_AMOUNT_CHANGE_SURCHARGE = 110
    const val TEXT_CONFIRM_AMOUNT_CHANGE_TIP = 120

    const val TEXT_CONFIRM_STORE_CARD = 200

    /** All of the well-known IDs, see each individual one for their specific purpose. */
    @JvmStatic
    val ids: Set<Int> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        // PUBLICATION lazy may build the set more than once under contention, but only one
        // instance is published.
        setOf(
            TEXT_CONFIRM_AMOUNT_CHANGE_LOYALTY,
            TEXT_CONFIRM_AMOUNT_CHANGE_SURCHARGE,
            TEXT_CONFIRM_AMOUNT_CHANGE_TIP,
            TEXT_CONFIRM_STORE_CARD
        )
    }

    /** Returns whether [id] is a well-known ID. */
    @JvmStatic
    operator fun contains(id: Int) = ids.contains(id)

    /**
     * Iterating this object iterates ids, so for-loops and contains share the same set.
     */
    override fun iterator(): Iterator<Int> = ids.iterator()
}

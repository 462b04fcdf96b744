package com.fenvevo.designlib.circuitui.models

/**
 * [SumUpListItem] potential states.  Those states should be based on the behaviour of the view. Any extra valid state
 * should be added to the SumUpListItemStates values, such as [Default] and [Selected]
 */
internal enum class SumUpListItemStates(
    internal val attributeValue: Int,
) {

    /**
     * attributeValue is the integer an XML attribute resolves to, so these numbers must stay
     * unique and unchanged.
     */
    Default(attributeValue = 0),
    Selected(attributeValue = 1),

    ;

    /**
     * Companion object to get the state from a value, defaulting to [Default] if the value is
     * not found
     */
    internal companion object {

        /**
         * Any unknown index, including negatives, falls back to Default instead of throwing.
         */
        fun getStateFromIndex(index: Int): SumUpListItemStates {
            return when(index) {
                Selected.attributeValue -> Selected
                Default.attributeValue -> Default
                else -> Default
            }
        }
    }
}

package com.fenvevo.designlib.circuitui.models

/**
 * The Style of content that is going to be shown in the [SumUpMultilineContent]
 */
internal enum class SumUpMultilineContentStyle(
    internal val attributeValue: Int,
) {

    /**
     * attributeValue 0 and 1 are the integers read from XML for each style.
     */
    PAIR(attributeValue = 0),
    PAIR_INVERTED(attributeValue = 1),
}

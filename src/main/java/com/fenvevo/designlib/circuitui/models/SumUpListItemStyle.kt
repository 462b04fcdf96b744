package com.fenvevo.designlib.circuitui.models

import com.fenvevo.designlib.circuitui.R

/**
 * [SumUpListItem] optional styles. Those styles should be optional and not required for the
 * correct function of the view. This system will allow dynamically changing of a parametric styles.
 * Any extra valid style should be added to the SumUpListItem values and linked to a valid
 * parametric style, such as [Plain] and [Inset].
 */
internal enum class SumUpListItemStyle(
    internal val attributeValue: Int,
    internal val background: Int,
) {

    /**
     * Each style pairs an XML value with the drawable used as the item background; switching style
     * swaps only this drawable.
     */
    Plain(
        attributeValue = 0,
        background = R.drawable.sumup_list_item_background,
    ),
    Inset(
        attributeValue = 1,
        background = R.drawable.sumup_list_item_inset_style_background

    );

}

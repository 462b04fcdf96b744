package com.fenvevo.designlib.circuitui.models

import com.fenvevo.designlib.circuitui.components.SumUpContextualNavigation

/**
 * Configuration for the tablet side navigation view.
 */
interface SumUpTabletSideNavigationConfig {

    /**
     * MIN_ITEM_COUNT and MAX_ITEM_COUNT give the expected size of this list as 2 to 7 items.
     */
    val menuItems: List<SumUpContextualNavigation.Item>

    /**
     * Available back navigation item.
     */
    val bottomIconDrawable: Int?

    /**
     * Will display a top icon.
     */
    val topIconDrawable: Int?

    /**
     * Turn on or off the contextual navigation menu composable.
     */
    val isContextualNavigationVisible: Boolean

    /**
     * Turn on or off the back chevron composable.
     */
    val isBackChevronVisible: Boolean
}

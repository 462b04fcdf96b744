/*
 * Adapts the Material tab bar: tablets, detected through a boolean resource, get fixed tabs and
 * other devices auto mode, and each tab added through addTab(tab) has its text capitalised first.
 */
package com.fenvevo.designlib.circuitui.components

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.tabs.TabLayout
import com.fenvevo.designlib.circuitui.R

class SumUpTabLayout : TabLayout {
    private val isTablet: Boolean by lazy {
        resources.getBoolean(R.bool.isTablet)
    }

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context, attributes: AttributeSet?, defStyleAttr: Int) :
            super(context, attributes, R.attr.sumupTabLayoutStyle) {
        tabMode = if (isTablet) MODE_FIXED else MODE_AUTO
    }

    override fun addTab(tab: Tab) {
        tab.text?.let { tab.text = it.toString().capitalize() }
        super.addTab(tab)
    }
}

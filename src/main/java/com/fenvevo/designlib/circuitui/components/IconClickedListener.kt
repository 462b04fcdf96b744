package com.fenvevo.designlib.circuitui.components

import android.view.View

/**
 * Interface definition to be invoked when a trailing icon is clicked
 */
public fun interface IconClickedListener {

    /**
     * Called when the trailing icon was clicked
     */
    public fun onIconClicked(view: View)
}

package com.fenvevo.base.common.util

import androidx.fragment.app.Fragment
import com.fenvevo.designlib.circuitui.components.SumUpHeaderBar

fun Fragment.findHeaderBar(): SumUpHeaderBar? {
    return findToolbarProvider()?.toolbarConfiguration?.headerBar
}

fun Fragment.findToolbarProvider(): SumUpHeaderBarProvider? {
    // Throws if the fragment is not attached to an activity.
    val fragmentHost = requireActivity()

    // The activity is checked first, so it wins over this fragment and its parents; otherwise the
    // search climbs the parent fragments until one provides a header bar.
    return when {
        fragmentHost is SumUpHeaderBarProvider -> fragmentHost
        this is SumUpHeaderBarProvider -> this
        parentFragment != null -> parentFragment?.findToolbarProvider()
        else -> null
    }
}

/** A host (activity or fragment) that holds the header bar of the current flow. */
interface SumUpHeaderBarProvider {
    val toolbarConfiguration: SumUpHeaderBarConfiguration?
}

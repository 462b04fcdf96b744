/*
 * Fragment helpers: a coroutine scope tied to the view lifecycle, up navigation that falls back to
 * finishing the activity, and a view binding delegate factory.
 */
package com.fenvevo.base.common.extensions

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBinding

val Fragment.viewScope: LifecycleCoroutineScope get() = viewLifecycleOwner.lifecycleScope

fun Fragment.navigateUpOrFinish(): Boolean {
    // Returns false only when the fragment is not added, and true whether it navigated up or
    // finished the activity.
    return if (isAdded) {
        if (!findNavController().navigateUp()) {
            requireActivity().finish()
        }
        true
    } else {
        false
    }
}

fun <T : ViewBinding> Fragment.viewBinding(
    viewBindingFactory: (View) -> T
): FragmentViewBindingDelegate<T> {
    return FragmentViewBindingDelegate(viewBindingFactory)
}

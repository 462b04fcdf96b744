/*
 * Reads must happen while the fragment has a view, because the first read calls requireView and
 * registers with the view lifecycle. Later reads return the cached binding until the posted clear
 * runs.
 */
package com.fenvevo.base.common.extensions

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Creates the fragment's view binding on first access and clears it once the view lifecycle is destroyed.
 */
class FragmentViewBindingDelegate<T : ViewBinding>(
    private val viewBindingFactory: (View) -> T
) : ReadOnlyProperty<Fragment, T> {
    private var viewBinding: T? = null
    private val lifecycleObserver = BindingLifecycleObserver()

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        viewBinding?.let { return it }

        val view = thisRef.requireView()
        thisRef.viewLifecycleOwner.lifecycle.addObserver(lifecycleObserver)

        return viewBindingFactory(view).also {
            viewBinding = it
        }
    }

    inner class BindingLifecycleObserver : DefaultLifecycleObserver {
        private val mainHandler = Handler(Looper.getMainLooper())

        override fun onDestroy(owner: LifecycleOwner) {
            owner.lifecycle.removeObserver(this)
            // The clear waits for a later main-thread message, so callbacks that run after this
            // destroy event in the same dispatch, such as the fragment's onDestroyView, can still
            // read the binding.
            mainHandler.post {
                viewBinding = null
            }
        }
    }
}

package com.fenvevo.base.common.di

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import javax.inject.Inject
import javax.inject.Provider

/** Makes the fragments that have an injected provider through it, and the others as usual. */
class InjectFragmentFactory @Inject constructor(
    private val providerMap: Map<Class<out Fragment>, @JvmSuppressWildcards Provider<Fragment>>,
) : FragmentFactory() {

    override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
        val fragmentClass = loadFragmentClass(classLoader, className)
        return providerMap[fragmentClass]?.get() ?: super.instantiate(classLoader, className)
    }
}

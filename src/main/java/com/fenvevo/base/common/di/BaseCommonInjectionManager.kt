package com.fenvevo.base.common.di

/** The component that the host library sets up, for base classes that cannot take constructor injection. */
interface BaseCommonComponent

object BaseCommonInjectionManager {
    lateinit var baseCommonComponent: BaseCommonComponent
        private set

    @JvmStatic
    fun setBaseCommonComponent(component: BaseCommonComponent) {
        baseCommonComponent = component
    }
}

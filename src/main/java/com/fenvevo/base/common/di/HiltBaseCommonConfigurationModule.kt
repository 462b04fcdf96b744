package com.fenvevo.base.common.di

import com.fenvevo.base.common.config.AppConfigProvider
import com.fenvevo.base.common.config.ConfigProvider
import dagger.Binds
import dagger.Module
import dagger.Reusable

/** The app's build configuration. */
@Module
abstract class HiltBaseCommonConfigurationModule {
    @Binds
    @Reusable
    abstract fun bindConfigProvider(appConfigProvider: AppConfigProvider): ConfigProvider
}

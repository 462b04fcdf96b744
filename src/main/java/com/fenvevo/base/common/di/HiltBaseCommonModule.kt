package com.fenvevo.base.common.di

import android.content.Context
import android.content.SharedPreferences
import com.fenvevo.base.common.environment.EnvironmentHandler
import com.fenvevo.base.common.environment.EnvironmentProvider
import com.fenvevo.base.common.permission.AppPermissionSettings
import com.fenvevo.base.common.permission.PermissionManager
import com.fenvevo.base.common.permission.PermissionSettings
import com.fenvevo.base.common.permission.PermissionUtils
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton

/** The application context and its default shared preferences (the file the platform names so). */
@Module
abstract class HiltBaseCommonModule {
    @Binds
    @Singleton
    abstract fun bindEnvironmentHandler(environmentProvider: EnvironmentProvider): EnvironmentHandler

    @Binds
    @Singleton
    abstract fun bindPermissionUtils(permissionManager: PermissionManager): PermissionUtils

    @Binds
    abstract fun bindPermissionSettings(appPermissionSettings: AppPermissionSettings): PermissionSettings

    companion object {
        @Provides
        fun provideContext(@ApplicationContext context: Context): Context = context

        @Provides
        fun provideSharedPreferences(context: Context): SharedPreferences =
            context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
    }
}

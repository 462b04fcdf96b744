package com.fenvevo.base.common.di

import android.content.Context
import android.content.SharedPreferences
import dagger.Module
import dagger.Provides

/** The application context and its default shared preferences (the file the platform names so). */
@Module
abstract class HiltBaseCommonModule {
    companion object {
        @Provides
        fun provideContext(context: Context): Context = context

        @Provides
        fun provideSharedPreferences(context: Context): SharedPreferences =
            context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
    }
}

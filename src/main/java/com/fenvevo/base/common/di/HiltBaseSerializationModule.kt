package com.fenvevo.base.common.di

import com.google.gson.Gson
import dagger.Module
import dagger.Provides

/** JSON (de)serialisation. */
@Module
abstract class HiltBaseSerializationModule {
    companion object {
        @Provides
        fun provideGson(): Gson = Gson()
    }
}

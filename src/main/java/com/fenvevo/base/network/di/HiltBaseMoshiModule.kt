/*
 * Provides one Moshi instance that is shared across the app, bound in Hilt's singleton component.
 */
package com.fenvevo.base.network.di

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@InstallIn(SingletonComponent::class)
@Module
internal interface HiltBaseMoshiModule {
    companion object {
        @Provides
        @Singleton
        fun provideBaseMoshi(): Moshi {
            // addLast registers the reflection-based Kotlin adapter factory behind any other
            // registered factories, so it is consulted last.
            return Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()
        }
    }
}

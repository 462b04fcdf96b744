/*
 * Provides the singleton base Retrofit, which points at the EnvironmentHandler's apiGatewayUrl and
 * sends requests through the injected OkHttpClient.
 */
package com.fenvevo.base.network.di

import com.fenvevo.base.common.environment.EnvironmentHandler
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit

@InstallIn(SingletonComponent::class)
@Module
internal interface HiltBaseRetrofitModule {
    companion object {
        /**
         * baseUrl throws IllegalArgumentException if the URL cannot be parsed or its path does not
         * end with '/'. No converter factory is added here.
         */
        @Provides
        @Singleton
        fun provideBaseRetrofit(
            okHttpClient: OkHttpClient,
            environmentHandler: EnvironmentHandler
        ): Retrofit =
            Retrofit.Builder()
                .baseUrl(environmentHandler.apiGatewayUrl)
                .client(okHttpClient)
                .build()
    }
}

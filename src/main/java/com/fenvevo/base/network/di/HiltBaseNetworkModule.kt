/*
 * Binds the app-wide OkHttpClient in Hilt's singleton component. SSLOkHttpClientFactory builds it
 * from the BypassSSLHelper, the OtelOkhttpFactory and the ConfigProvider.
 */
package com.fenvevo.base.network.di

import com.fenvevo.base.analytics.observability.exporters.otel.OtelOkhttpFactory
import com.fenvevo.base.common.config.ConfigProvider
import com.fenvevo.base.network.SSLOkHttpClientFactory
import com.fenvevo.base.network.helper.BypassSSLHelper
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import okhttp3.OkHttpClient

@InstallIn(SingletonComponent::class)
@Module
internal interface HiltBaseNetworkModule {
    companion object {
        @Provides
        @Singleton
        fun provideOkHttpClient(
            bypassSSLHelper: BypassSSLHelper,
            otelOkhttpFactory: OtelOkhttpFactory,
            configProvider: ConfigProvider
        ): OkHttpClient {
            return SSLOkHttpClientFactory.get(
                bypassSSLHelper = bypassSSLHelper,
                otelOkhttpFactory = otelOkhttpFactory,
                configProvider = configProvider
            )
        }
    }
}

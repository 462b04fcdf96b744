/*
 * Builds the receipts service client from the current identity data, the receipts URL, device
 * information and the shared OkHttp client.
 */
package com.fenvevo.merchant.reader.di.hilt

import com.fenvevo.base.common.config.model.DeviceInformation
import com.fenvevo.base.common.environment.EnvironmentHandler
import com.fenvevo.base.common.network.Configuration
import com.fenvevo.identity.auth.api.token.provider.TokenProvider
import com.fenvevo.merchant.reader.identitylib.authlogin.IdentityAuthLoginToggle
import com.fenvevo.merchant.reader.identitylib.models.IdentityModel
import com.fenvevo.receipts.core.ReceiptsAPI
import com.fenvevo.receipts.core.ReceiptsService
import dagger.Module
import dagger.Provides
import okhttp3.OkHttpClient

@Module
internal interface HiltReaderReceiptModule {
    companion object {

        /**
         * This binding is unscoped, so each injection builds a new service that captures the
         * access token, merchant code and receipts URL as they are at that moment. Whatever holds
         * the service keeps those values even after the login changes.
         */
        @Provides
        fun provideReceiptService(
            identityModel: IdentityModel,
            tokenProvider: TokenProvider,
            identityAuthLoginToggle: IdentityAuthLoginToggle,
            deviceInformation: DeviceInformation,
            okHttpClient: OkHttpClient,
            environmentHandler: EnvironmentHandler,
        ): ReceiptsService {
            // The token provider is passed only while the auth-login toggle is enabled; otherwise
            // the builder receives null in its place.
            return ReceiptsAPI.Builder(
                Configuration(
                    identityModel.accessToken,
                    environmentHandler.receiptsUrl,
                    identityModel.merchantCode,
                ),
                deviceInformation,
                okHttpClient,
                if (identityAuthLoginToggle.isEnabled) tokenProvider else null,
            ).build()
        }
    }
}

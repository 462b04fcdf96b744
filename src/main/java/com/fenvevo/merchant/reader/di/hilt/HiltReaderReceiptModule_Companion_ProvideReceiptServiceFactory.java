/*
 * Builds a ReceiptsService from identity state, a token source, an identity auth-login toggle,
 * device information, an OkHttpClient and an environment handler. All six are kept as Providers
 * and resolved together when get() is called, then passed positionally to the receipt module's
 * companion. The result is checked for null before it is returned. The static
 * provideReceiptService offers the same path to callers that already hold the values.
 */
package com.fenvevo.merchant.reader.di.hilt;

import com.fenvevo.base.common.config.model.DeviceInformation;
import com.fenvevo.base.common.environment.EnvironmentHandler;
import com.fenvevo.identity.auth.api.token.provider.TokenProvider;
import com.fenvevo.merchant.reader.identitylib.authlogin.IdentityAuthLoginToggle;
import com.fenvevo.merchant.reader.identitylib.models.IdentityModel;
import com.fenvevo.receipts.core.ReceiptsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class HiltReaderReceiptModule_Companion_ProvideReceiptServiceFactory implements Factory<ReceiptsService> {
    private final Provider<IdentityModel> identityModelProvider;

    /**
     * Holds a Provider of TokenProvider, and the field name drops the usual Provider suffix. As a
     * result, tokenProvider.get() yields a TokenProvider rather than a token.
     */
    private final Provider<TokenProvider> tokenProvider;

    private final Provider<IdentityAuthLoginToggle> identityAuthLoginToggleProvider;

    private final Provider<DeviceInformation> deviceInformationProvider;

    private final Provider<OkHttpClient> okHttpClientProvider;

    private final Provider<EnvironmentHandler> environmentHandlerProvider;

    public HiltReaderReceiptModule_Companion_ProvideReceiptServiceFactory(
            Provider<IdentityModel> identityModelProvider, Provider<TokenProvider> tokenProvider,
            Provider<IdentityAuthLoginToggle> identityAuthLoginToggleProvider,
            Provider<DeviceInformation> deviceInformationProvider,
            Provider<OkHttpClient> okHttpClientProvider,
            Provider<EnvironmentHandler> environmentHandlerProvider) {
        // Only stores references, and no provider is called during construction.
        this.identityModelProvider = identityModelProvider;
        this.tokenProvider = tokenProvider;
        this.identityAuthLoginToggleProvider = identityAuthLoginToggleProvider;
        this.deviceInformationProvider = deviceInformationProvider;
        this.okHttpClientProvider = okHttpClientProvider;
        this.environmentHandlerProvider = environmentHandlerProvider;
    }

    public static HiltReaderReceiptModule_Companion_ProvideReceiptServiceFactory create(
            Provider<IdentityModel> identityModelProvider, Provider<TokenProvider> tokenProvider,
            Provider<IdentityAuthLoginToggle> identityAuthLoginToggleProvider,
            Provider<DeviceInformation> deviceInformationProvider,
            Provider<OkHttpClient> okHttpClientProvider,
            Provider<EnvironmentHandler> environmentHandlerProvider) {
        // Returns a new factory on each call, wrapping the six given providers.
        return new HiltReaderReceiptModule_Companion_ProvideReceiptServiceFactory(identityModelProvider, tokenProvider, identityAuthLoginToggleProvider, deviceInformationProvider, okHttpClientProvider, environmentHandlerProvider);
    }

    public static ReceiptsService provideReceiptService(IdentityModel identityModel,
            TokenProvider tokenProvider, IdentityAuthLoginToggle identityAuthLoginToggle,
            DeviceInformation deviceInformation, OkHttpClient okHttpClient,
            EnvironmentHandler environmentHandler) {
        // Arguments reach the companion in the same order they were received, and a null service
        // throws a NullPointerException.
        return Preconditions.checkNotNullFromProvides(HiltReaderReceiptModule.Companion.provideReceiptService(identityModel, tokenProvider, identityAuthLoginToggle, deviceInformation, okHttpClient, environmentHandler));
    }

    @Override
    public ReceiptsService get() {
        // Resolves all six providers on every run, starting with the identity model. This factory
        // caches no ReceiptsService.
        return provideReceiptService(identityModelProvider.get(), tokenProvider.get(), identityAuthLoginToggleProvider.get(), deviceInformationProvider.get(), okHttpClientProvider.get(), environmentHandlerProvider.get());
    }
}

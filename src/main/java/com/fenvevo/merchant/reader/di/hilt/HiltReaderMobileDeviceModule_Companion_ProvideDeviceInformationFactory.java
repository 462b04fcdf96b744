/*
 * Produces DeviceInformation from a Context and an IdentityModel through the mobile device
 * module's companion. Both inputs stay behind Providers until get() runs. The static
 * provideDeviceInformation accepts them directly and applies the same null check.
 */
package com.fenvevo.merchant.reader.di.hilt;

import android.content.Context;

import com.fenvevo.base.common.config.model.DeviceInformation;
import com.fenvevo.merchant.reader.identitylib.models.IdentityModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HiltReaderMobileDeviceModule_Companion_ProvideDeviceInformationFactory implements Factory<DeviceInformation> {
    private final Provider<Context> contextProvider;

    /**
     * Resolved after contextProvider in get(), following Java's left-to-right argument evaluation.
     */
    private final Provider<IdentityModel> identityModelProvider;

    public HiltReaderMobileDeviceModule_Companion_ProvideDeviceInformationFactory(
            Provider<Context> contextProvider, Provider<IdentityModel> identityModelProvider) {
        this.contextProvider = contextProvider;
        this.identityModelProvider = identityModelProvider;
    }

    public static HiltReaderMobileDeviceModule_Companion_ProvideDeviceInformationFactory create(
            Provider<Context> contextProvider, Provider<IdentityModel> identityModelProvider) {
        return new HiltReaderMobileDeviceModule_Companion_ProvideDeviceInformationFactory(contextProvider, identityModelProvider);
    }

    public static DeviceInformation provideDeviceInformation(Context context,
            IdentityModel identityModel) {
        // Throws a NullPointerException if the companion returns null.
        return Preconditions.checkNotNullFromProvides(HiltReaderMobileDeviceModule.Companion.provideDeviceInformation(context, identityModel));
    }

    @Override
    public DeviceInformation get() {
        // Makes a new companion call on every get(), so any reuse of one DeviceInformation must
        // come from whoever holds the result, not from this class.
        return provideDeviceInformation(contextProvider.get(), identityModelProvider.get());
    }
}

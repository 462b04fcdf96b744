/*
 * Builds device information once per component from the application context and the string form of
 * the identity model's device UUID. A later change to that UUID is not reflected in the cached
 * value.
 */
package com.fenvevo.merchant.reader.di.hilt

import android.content.Context
import com.fenvevo.base.common.config.model.DeviceInformation
import com.fenvevo.merchant.reader.identitylib.models.IdentityModel
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton

@Module
interface HiltReaderMobileDeviceModule {
    companion object {
        @Singleton
        @Provides
        fun provideDeviceInformation(
            @ApplicationContext context: Context,
            identityModel: IdentityModel,
        ): DeviceInformation {
            return DeviceInformation.create(context, identityModel.deviceUUID.toString())
        }
    }
}

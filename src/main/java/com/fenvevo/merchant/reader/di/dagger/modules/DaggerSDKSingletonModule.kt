/*
 * Provides three app-wide singletons for the SDK graph: a user-details provider backed by
 * IdentityModel, an image loader configured once with memory and disk caching and an OkHttp-based
 * downloader, and a fixed build configuration. Because Hilt's install check is disabled, a
 * component must include this module explicitly.
 */
package com.fenvevo.merchant.reader.di.dagger.modules

import android.content.Context
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.fenvevo.base.common.config.BuildConfiguration
import com.fenvevo.base.common.config.UserDetailsProvider
import com.fenvevo.merchant.reader.identitylib.helpers.IdentityModelUserDetailsProvider
import com.fenvevo.merchant.reader.identitylib.models.IdentityModel
import com.fenvevo.merchant.reader.network.OkHttpImageDownloader
import dagger.Module
import dagger.Provides
import dagger.hilt.migration.DisableInstallInCheck
import javax.inject.Singleton
import okhttp3.OkHttpClient

/**
 * Dagger module for SDK singletons.
 */
@Module
@DisableInstallInCheck
interface DaggerSDKSingletonModule {

    companion object {
        @Provides
        @Singleton
        fun provideUserDetailsProvider(identityModel: IdentityModel): UserDetailsProvider {
            return IdentityModelUserDetailsProvider(identityModel)
        }

        @Provides
        @Singleton
        fun provideImageLoader(context: Context, okHttpClient: OkHttpClient): ImageLoader {
            // ImageLoader.getInstance() returns one loader shared across the process. If other
            // code initialised it first, this method returns that loader unchanged, and the
            // caching options and OkHttp downloader below are not applied.
            val loader = ImageLoader.getInstance()
            if (loader.isInited) {
                return loader
            }

            val options = DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build()

            loader.init(
                ImageLoaderConfiguration.Builder(context)
                    .defaultDisplayImageOptions(options)
                    .imageDownloader(OkHttpImageDownloader(context, okHttpClient))
                    .build(),
            )
            return loader
        }

        @Provides
        @Singleton
        fun provideBuildConfiguration(): BuildConfiguration {
            // These values are fixed here rather than read from the build. The arguments are
            // positional, so their order must match BuildConfiguration's constructor.
            return BuildConfiguration("com.fenvevo.merchant.reader", false, false, "production", true, false)
        }
    }
}

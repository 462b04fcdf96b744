/*
 * Builds an ImageLoader from a Context and an OkHttpClient, both fetched from injected providers
 * at the moment get() runs. The static provideImageLoader lets callers that already hold both
 * objects skip the providers.
 */
package com.fenvevo.merchant.reader.di.dagger.modules;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class DaggerSDKSingletonModule_Companion_ProvideImageLoaderFactory implements Factory<ImageLoader> {
    private final Provider<Context> contextProvider;

    private final Provider<OkHttpClient> okHttpClientProvider;

    public DaggerSDKSingletonModule_Companion_ProvideImageLoaderFactory(
            Provider<Context> contextProvider,
            Provider<OkHttpClient> okHttpClientProvider) {
        this.contextProvider = contextProvider;
        this.okHttpClientProvider = okHttpClientProvider;
    }

    public static DaggerSDKSingletonModule_Companion_ProvideImageLoaderFactory create(
            Provider<Context> contextProvider,
            Provider<OkHttpClient> okHttpClientProvider) {
        // Unlike the no-argument factories, this returns a new factory on each call, because each
        // one holds its own pair of providers.
        return new DaggerSDKSingletonModule_Companion_ProvideImageLoaderFactory(contextProvider, okHttpClientProvider);
    }

    public static ImageLoader provideImageLoader(Context context, OkHttpClient okHttpClient) {
        return Preconditions.checkNotNullFromProvides(DaggerSDKSingletonModule.Companion.provideImageLoader(context, okHttpClient));
    }

    @Override
    public ImageLoader get() {
        // Each call fetches fresh dependencies and calls the companion again, and this class keeps
        // no cached loader. The Context is fetched before the client, following Java's
        // left-to-right argument order.
        return provideImageLoader(contextProvider.get(), okHttpClientProvider.get());
    }
}

/*
 * Gives PaymentSettingAdapter its image loader. injectMembers reads one ImageLoader from the held
 * Provider and passes it to the static setter, which assigns the adapter's mImageLoader field.
 */
package com.fenvevo.merchant.reader.ui.adapters;

import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PaymentSettingAdapter_MembersInjector implements MembersInjector<PaymentSettingAdapter> {
    private final Provider<ImageLoader> mImageLoaderProvider;

    public PaymentSettingAdapter_MembersInjector(Provider<ImageLoader> provider) {
        this.mImageLoaderProvider = provider;
    }

    public static MembersInjector<PaymentSettingAdapter> create(Provider<ImageLoader> provider) {
        return new PaymentSettingAdapter_MembersInjector(provider);
    }

    @Override
    public void injectMembers(PaymentSettingAdapter paymentSettingAdapter) {
        injectMImageLoader(paymentSettingAdapter, this.mImageLoaderProvider.get());
    }

    /**
     * Being static, this can be called without an injector instance; it stores whatever loader it
     * is given, null included.
     */
    public static void injectMImageLoader(PaymentSettingAdapter paymentSettingAdapter, ImageLoader imageLoader) {
        paymentSettingAdapter.mImageLoader = imageLoader;
    }
}

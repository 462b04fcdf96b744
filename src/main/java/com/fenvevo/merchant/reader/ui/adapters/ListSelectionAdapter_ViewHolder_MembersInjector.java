/*
 * Supplies the list adapter's view holder with its image loader. create wraps a Provider, and
 * injectMembers pulls one ImageLoader from it per call and writes it straight into the holder's
 * mImageLoader field through the static setter.
 */
package com.fenvevo.merchant.reader.ui.adapters;

import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ListSelectionAdapter_ViewHolder_MembersInjector implements MembersInjector<ListSelectionAdapter.ViewHolder> {
    private final Provider<ImageLoader> mImageLoaderProvider;

    public ListSelectionAdapter_ViewHolder_MembersInjector(Provider<ImageLoader> provider) {
        this.mImageLoaderProvider = provider;
    }

    public static MembersInjector<ListSelectionAdapter.ViewHolder> create(Provider<ImageLoader> provider) {
        return new ListSelectionAdapter_ViewHolder_MembersInjector(provider);
    }

    @Override
    public void injectMembers(ListSelectionAdapter.ViewHolder viewHolder) {
        // The provider is asked again on every injection, so whether holders share one loader
        // depends on how that provider is bound.
        injectMImageLoader(viewHolder, this.mImageLoaderProvider.get());
    }

    public static void injectMImageLoader(ListSelectionAdapter.ViewHolder viewHolder, ImageLoader imageLoader) {
        viewHolder.mImageLoader = imageLoader;
    }
}

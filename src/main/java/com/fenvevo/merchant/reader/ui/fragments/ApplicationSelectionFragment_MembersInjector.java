/*
 * Fills the dependencies of ApplicationSelectionFragment when Dagger injects it. injectMembers
 * first reuses the three static setters of CardReaderPaymentFragment_MembersInjector, which accept
 * this fragment because it is a CardReaderPaymentFragment. It then writes the fragment's own event
 * bus wrapper last. Each Provider is queried once per injectMembers call.
 */
package com.fenvevo.merchant.reader.ui.fragments;

import com.fenvevo.base.common.config.ConfigProvider;
import com.fenvevo.base.common.eventbus.EventBusWrapper;
import com.fenvevo.merchant.reader.models.AffiliateModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ApplicationSelectionFragment_MembersInjector implements MembersInjector<ApplicationSelectionFragment> {
    private final Provider<AffiliateModel> mAffiliateModelProvider;
    private final Provider<ConfigProvider> mConfigProvider;
    private final Provider<EventBusWrapper> mEventBusWrapperProvider;
    /**
     * A second source of EventBusWrapper, kept apart from mEventBusWrapperProvider so the two may
     * be bound to different instances.
     */
    private final Provider<EventBusWrapper> mFragmentEventBusWrapperProvider;

    public ApplicationSelectionFragment_MembersInjector(Provider<AffiliateModel> provider, Provider<ConfigProvider> provider2, Provider<EventBusWrapper> provider3, Provider<EventBusWrapper> provider4) {
        this.mAffiliateModelProvider = provider;
        this.mConfigProvider = provider2;
        this.mEventBusWrapperProvider = provider3;
        this.mFragmentEventBusWrapperProvider = provider4;
    }

    public static MembersInjector<ApplicationSelectionFragment> create(Provider<AffiliateModel> provider, Provider<ConfigProvider> provider2, Provider<EventBusWrapper> provider3, Provider<EventBusWrapper> provider4) {
        return new ApplicationSelectionFragment_MembersInjector(provider, provider2, provider3, provider4);
    }

    @Override
    public void injectMembers(ApplicationSelectionFragment applicationSelectionFragment) {
        CardReaderPaymentFragment_MembersInjector.injectMAffiliateModel(applicationSelectionFragment, this.mAffiliateModelProvider.get());
        CardReaderPaymentFragment_MembersInjector.injectMConfigProvider(applicationSelectionFragment, this.mConfigProvider.get());
        CardReaderPaymentFragment_MembersInjector.injectMEventBusWrapper(applicationSelectionFragment, this.mEventBusWrapperProvider.get());
        // Writes mEventBusWrapper through the subclass type after the superclass setter wrote it
        // through CardReaderPaymentFragment. If the subclass declares its own field of that name,
        // the two are separate; otherwise this later write replaces the earlier one.
        injectMEventBusWrapper(applicationSelectionFragment, this.mFragmentEventBusWrapperProvider.get());
    }

    public static void injectMEventBusWrapper(ApplicationSelectionFragment applicationSelectionFragment, EventBusWrapper eventBusWrapper) {
        applicationSelectionFragment.mEventBusWrapper = eventBusWrapper;
    }
}

/*
 * Injects the affiliate model, config provider and event bus wrapper into a
 * CardReaderPaymentFragment. injectMembers asks each of the three Providers for a value in
 * constructor order and hands it to the matching public static setter. The injectors of
 * ApplicationSelectionFragment and ListSelectionFragment call these setters to fill the inherited
 * fields.
 */
package com.fenvevo.merchant.reader.ui.fragments;

import com.fenvevo.base.common.config.ConfigProvider;
import com.fenvevo.base.common.eventbus.EventBusWrapper;
import com.fenvevo.merchant.reader.models.AffiliateModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CardReaderPaymentFragment_MembersInjector implements MembersInjector<CardReaderPaymentFragment> {
    private final Provider<AffiliateModel> mAffiliateModelProvider;
    private final Provider<ConfigProvider> mConfigProvider;
    private final Provider<EventBusWrapper> mEventBusWrapperProvider;

    public CardReaderPaymentFragment_MembersInjector(Provider<AffiliateModel> provider, Provider<ConfigProvider> provider2, Provider<EventBusWrapper> provider3) {
        this.mAffiliateModelProvider = provider;
        this.mConfigProvider = provider2;
        this.mEventBusWrapperProvider = provider3;
    }

    public static MembersInjector<CardReaderPaymentFragment> create(Provider<AffiliateModel> provider, Provider<ConfigProvider> provider2, Provider<EventBusWrapper> provider3) {
        return new CardReaderPaymentFragment_MembersInjector(provider, provider2, provider3);
    }

    @Override
    public void injectMembers(CardReaderPaymentFragment cardReaderPaymentFragment) {
        // No provider is null-checked, so a null Provider fails with a NullPointerException here,
        // during injection, not when the injector is constructed.
        injectMAffiliateModel(cardReaderPaymentFragment, this.mAffiliateModelProvider.get());
        injectMConfigProvider(cardReaderPaymentFragment, this.mConfigProvider.get());
        injectMEventBusWrapper(cardReaderPaymentFragment, this.mEventBusWrapperProvider.get());
    }

    public static void injectMAffiliateModel(CardReaderPaymentFragment cardReaderPaymentFragment, AffiliateModel affiliateModel) {
        cardReaderPaymentFragment.mAffiliateModel = affiliateModel;
    }

    public static void injectMConfigProvider(CardReaderPaymentFragment cardReaderPaymentFragment, ConfigProvider configProvider) {
        cardReaderPaymentFragment.mConfigProvider = configProvider;
    }

    /**
     * Assigns through the CardReaderPaymentFragment type, so when a subclass passes itself in, it
     * is the field visible from that type that is written.
     */
    public static void injectMEventBusWrapper(CardReaderPaymentFragment cardReaderPaymentFragment, EventBusWrapper eventBusWrapper) {
        cardReaderPaymentFragment.mEventBusWrapper = eventBusWrapper;
    }
}

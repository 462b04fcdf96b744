/*
 * Supplies ListSelectionFragment with six dependencies. injectMembers first fills the three fields
 * inherited from CardReaderPaymentFragment through that class's static setters. It then sets the
 * observability adapter, the location manager and the fragment's own event bus wrapper through
 * setters declared here. One value is drawn from each Provider per call.
 */
package com.fenvevo.merchant.reader.ui.fragments;

import com.fenvevo.base.common.config.ConfigProvider;
import com.fenvevo.base.common.eventbus.EventBusWrapper;
import com.fenvevo.base.common.location.LocationManager;
import com.fenvevo.merchant.reader.models.AffiliateModel;
import com.fenvevo.merchant.reader.monitoring.reader.ReaderObservabilityAdapterApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ListSelectionFragment_MembersInjector implements MembersInjector<ListSelectionFragment> {
    private final Provider<AffiliateModel> mAffiliateModelProvider;
    private final Provider<ConfigProvider> mConfigProvider;
    private final Provider<EventBusWrapper> mEventBusWrapperProvider;
    /**
     * Distinct from mEventBusWrapperProvider even though the type is the same; it feeds the field
     * assigned through ListSelectionFragment.
     */
    private final Provider<EventBusWrapper> mFragmentEventBusWrapperProvider;
    private final Provider<LocationManager> mLocationManagerProvider;
    private final Provider<ReaderObservabilityAdapterApi> mObservabilityAdapterProvider;

    /**
     * The fourth argument is the observability adapter, the fifth the location manager and the
     * sixth the second EventBusWrapper, an order that differs from the field declarations above.
     * Swapping the third and sixth providers would still compile, since their types match.
     */
    public ListSelectionFragment_MembersInjector(Provider<AffiliateModel> provider, Provider<ConfigProvider> provider2, Provider<EventBusWrapper> provider3, Provider<ReaderObservabilityAdapterApi> provider4, Provider<LocationManager> provider5, Provider<EventBusWrapper> provider6) {
        this.mAffiliateModelProvider = provider;
        this.mConfigProvider = provider2;
        this.mEventBusWrapperProvider = provider3;
        this.mObservabilityAdapterProvider = provider4;
        this.mLocationManagerProvider = provider5;
        this.mFragmentEventBusWrapperProvider = provider6;
    }

    public static MembersInjector<ListSelectionFragment> create(Provider<AffiliateModel> provider, Provider<ConfigProvider> provider2, Provider<EventBusWrapper> provider3, Provider<ReaderObservabilityAdapterApi> provider4, Provider<LocationManager> provider5, Provider<EventBusWrapper> provider6) {
        return new ListSelectionFragment_MembersInjector(provider, provider2, provider3, provider4, provider5, provider6);
    }

    @Override
    public void injectMembers(ListSelectionFragment listSelectionFragment) {
        CardReaderPaymentFragment_MembersInjector.injectMAffiliateModel(listSelectionFragment, this.mAffiliateModelProvider.get());
        CardReaderPaymentFragment_MembersInjector.injectMConfigProvider(listSelectionFragment, this.mConfigProvider.get());
        CardReaderPaymentFragment_MembersInjector.injectMEventBusWrapper(listSelectionFragment, this.mEventBusWrapperProvider.get());
        injectMObservabilityAdapter(listSelectionFragment, this.mObservabilityAdapterProvider.get());
        injectMLocationManager(listSelectionFragment, this.mLocationManagerProvider.get());
        // Runs after the inherited setter wrote mEventBusWrapper through
        // CardReaderPaymentFragment. If ListSelectionFragment has its own field of that name, it
        // receives the sixth provider's value; otherwise this write replaces the third provider's
        // value.
        injectMEventBusWrapper(listSelectionFragment, this.mFragmentEventBusWrapperProvider.get());
    }

    public static void injectMObservabilityAdapter(ListSelectionFragment listSelectionFragment, ReaderObservabilityAdapterApi readerObservabilityAdapterApi) {
        listSelectionFragment.mObservabilityAdapter = readerObservabilityAdapterApi;
    }

    public static void injectMLocationManager(ListSelectionFragment listSelectionFragment, LocationManager locationManager) {
        listSelectionFragment.mLocationManager = locationManager;
    }

    public static void injectMEventBusWrapper(ListSelectionFragment listSelectionFragment, EventBusWrapper eventBusWrapper) {
        listSelectionFragment.mEventBusWrapper = eventBusWrapper;
    }
}

/*
 * Injects a ReaderObservabilityAdapterApi and an EventBusWrapper into a
 * PinPlusOverlayPageFragment. Providers given to create or the constructor are held for the
 * injector's lifetime. Every injectMembers call resolves both providers anew and assigns the
 * fragment's fields directly. The two static setters perform the same single-field writes with
 * caller-supplied values and bypass the providers entirely.
 */
package com.fenvevo.merchant.reader.ui.fragments;

import com.fenvevo.base.common.eventbus.EventBusWrapper;
import com.fenvevo.merchant.reader.monitoring.reader.ReaderObservabilityAdapterApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PinPlusOverlayPageFragment_MembersInjector implements MembersInjector<PinPlusOverlayPageFragment> {
  private final Provider<ReaderObservabilityAdapterApi> mObservabilityAdapterProvider;

  private final Provider<EventBusWrapper> mEventBusWrapperProvider;

  public PinPlusOverlayPageFragment_MembersInjector(
      Provider<ReaderObservabilityAdapterApi> mObservabilityAdapterProvider,
      Provider<EventBusWrapper> mEventBusWrapperProvider) {
    this.mObservabilityAdapterProvider = mObservabilityAdapterProvider;
    this.mEventBusWrapperProvider = mEventBusWrapperProvider;
  }

  public static MembersInjector<PinPlusOverlayPageFragment> create(
      Provider<ReaderObservabilityAdapterApi> mObservabilityAdapterProvider,
      Provider<EventBusWrapper> mEventBusWrapperProvider) {
    return new PinPlusOverlayPageFragment_MembersInjector(
        mObservabilityAdapterProvider, mEventBusWrapperProvider);
  }

  @Override
  public void injectMembers(PinPlusOverlayPageFragment instance) {
    // The adapter is resolved before the event bus. A provider that throws stops the method there,
    // leaving later fields unassigned, and a null result is stored unchecked.
    instance.mObservabilityAdapter = mObservabilityAdapterProvider.get();
    instance.mEventBusWrapper = mEventBusWrapperProvider.get();
  }

  public static void injectMObservabilityAdapter(PinPlusOverlayPageFragment instance,
      ReaderObservabilityAdapterApi mObservabilityAdapter) {
    instance.mObservabilityAdapter = mObservabilityAdapter;
  }

  public static void injectMEventBusWrapper(PinPlusOverlayPageFragment instance,
      EventBusWrapper mEventBusWrapper) {
    instance.mEventBusWrapper = mEventBusWrapper;
  }
}

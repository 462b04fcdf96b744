/*
 * Supplies a PinPlusFirmwareUploadOngoingFragment with a ReaderPreferencesManager and an
 * EventBusWrapper. The two providers are captured once at construction and read again on each
 * injectMembers call. That call assigns both fields in a fixed order, preferences first and then
 * the event bus. The static setters assign one field each, for callers that already hold the value
 * and want to set a single field without going through the providers.
 */
package com.fenvevo.merchant.reader.ui.fragments;

import com.fenvevo.base.common.eventbus.EventBusWrapper;
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PinPlusFirmwareUploadOngoingFragment_MembersInjector implements MembersInjector<PinPlusFirmwareUploadOngoingFragment> {
  private final Provider<ReaderPreferencesManager> mReaderPreferencesManagerProvider;

  private final Provider<EventBusWrapper> mEventBusWrapperProvider;

  public PinPlusFirmwareUploadOngoingFragment_MembersInjector(
      Provider<ReaderPreferencesManager> mReaderPreferencesManagerProvider,
      Provider<EventBusWrapper> mEventBusWrapperProvider) {
    this.mReaderPreferencesManagerProvider = mReaderPreferencesManagerProvider;
    this.mEventBusWrapperProvider = mEventBusWrapperProvider;
  }

  public static MembersInjector<PinPlusFirmwareUploadOngoingFragment> create(
      Provider<ReaderPreferencesManager> mReaderPreferencesManagerProvider,
      Provider<EventBusWrapper> mEventBusWrapperProvider) {
    return new PinPlusFirmwareUploadOngoingFragment_MembersInjector(
        mReaderPreferencesManagerProvider, mEventBusWrapperProvider);
  }

  @Override
  public void injectMembers(PinPlusFirmwareUploadOngoingFragment instance) {
    // The assignments have no error handling, so if this get() throws, the event bus field below
    // is never written. The fragment then keeps whatever it held before.
    instance.mReaderPreferencesManager = mReaderPreferencesManagerProvider.get();
    instance.mEventBusWrapper = mEventBusWrapperProvider.get();
  }

  public static void injectMReaderPreferencesManager(
      PinPlusFirmwareUploadOngoingFragment instance,
      ReaderPreferencesManager mReaderPreferencesManager) {
    instance.mReaderPreferencesManager = mReaderPreferencesManager;
  }

  public static void injectMEventBusWrapper(PinPlusFirmwareUploadOngoingFragment instance,
      EventBusWrapper mEventBusWrapper) {
    instance.mEventBusWrapper = mEventBusWrapper;
  }
}

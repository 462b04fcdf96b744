/*
 * Sets the scanner's three injected public fields. The object keeps one Provider per field, and
 * injectMembers takes a value from each Provider and assigns it. The static inject methods set a
 * single field on a given instance, and create builds the injector from the three Providers.
 */
package com.fenvevo.merchant.reader.bluetooth;

import com.fenvevo.analyticskit.Analytics;
import com.fenvevo.merchant.reader.helpers.BluetoothStateChangeHelper;
import com.fenvevo.merchant.reader.monitoring.reader.ReaderObservabilityAdapterApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SumUpBtSmartScanner_MembersInjector
    implements MembersInjector<SumUpBtSmartScanner> {
  /**
   * Each Provider is asked for a value on every injectMembers call, not once at construction.
   */
  private final Provider<BluetoothStateChangeHelper> mBluetoothStateChangeHelperProvider;

  private final Provider<ReaderObservabilityAdapterApi> mObservabilityAdapterProvider;

  private final Provider<Analytics> mAnalyticsTrackerProvider;

  public SumUpBtSmartScanner_MembersInjector(
      Provider<BluetoothStateChangeHelper> mBluetoothStateChangeHelperProvider,
      Provider<ReaderObservabilityAdapterApi> mObservabilityAdapterProvider,
      Provider<Analytics> mAnalyticsTrackerProvider) {
    this.mBluetoothStateChangeHelperProvider = mBluetoothStateChangeHelperProvider;
    this.mObservabilityAdapterProvider = mObservabilityAdapterProvider;
    this.mAnalyticsTrackerProvider = mAnalyticsTrackerProvider;
  }

  public static MembersInjector<SumUpBtSmartScanner> create(
      Provider<BluetoothStateChangeHelper> mBluetoothStateChangeHelperProvider,
      Provider<ReaderObservabilityAdapterApi> mObservabilityAdapterProvider,
      Provider<Analytics> mAnalyticsTrackerProvider) {
    return new SumUpBtSmartScanner_MembersInjector(
        mBluetoothStateChangeHelperProvider,
        mObservabilityAdapterProvider,
        mAnalyticsTrackerProvider);
  }

  /**
   * Direct field assignment, which works only because the target fields are public.
   */
  public static void injectMAnalyticsTracker(SumUpBtSmartScanner instance,
      Analytics mAnalyticsTracker) {
    instance.mAnalyticsTracker = mAnalyticsTracker;
  }

  public static void injectMBluetoothStateChangeHelper(SumUpBtSmartScanner instance,
      BluetoothStateChangeHelper mBluetoothStateChangeHelper) {
    instance.mBluetoothStateChangeHelper = mBluetoothStateChangeHelper;
  }

  public static void injectMObservabilityAdapter(SumUpBtSmartScanner instance,
      ReaderObservabilityAdapterApi mObservabilityAdapter) {
    instance.mObservabilityAdapter = mObservabilityAdapter;
  }

  /**
   * Assigns the state-change helper first, then observability, then analytics; each Provider.get
   * is called once per instance injected.
   */
  @Override
  public void injectMembers(SumUpBtSmartScanner instance) {
    injectMBluetoothStateChangeHelper(instance, mBluetoothStateChangeHelperProvider.get());
    injectMObservabilityAdapter(instance, mObservabilityAdapterProvider.get());
    injectMAnalyticsTracker(instance, mAnalyticsTrackerProvider.get());
  }
}

/*
 * Fills three dependency fields of a BtTroubleshootingFragment: the reader preferences manager,
 * the troubleshooting presenter and the observability adapter. BtResetHomeFragment_MembersInjector
 * also calls its public static setters to fill the same three fields on a BtResetHomeFragment. The
 * setters therefore serve both classes, and changing their signatures affects both injectors.
 */
package com.fenvevo.merchant.reader.troubleshooting.ui;

import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager;
import com.fenvevo.merchant.reader.monitoring.reader.ReaderObservabilityAdapterApi;
import com.fenvevo.merchant.reader.troubleshooting.BtTroubleshootingContract;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BtTroubleshootingFragment_MembersInjector implements MembersInjector<BtTroubleshootingFragment> {
  private final Provider<ReaderPreferencesManager> mReaderPreferencesManagerProvider;

  private final Provider<BtTroubleshootingContract.Presenter> mBtTroubleshootingPresenterProvider;

  private final Provider<ReaderObservabilityAdapterApi> mObservabilityAdapterProvider;

  /**
   * Stores the three providers; none is resolved until injectMembers runs.
   */
  public BtTroubleshootingFragment_MembersInjector(
      Provider<ReaderPreferencesManager> mReaderPreferencesManagerProvider,
      Provider<BtTroubleshootingContract.Presenter> mBtTroubleshootingPresenterProvider,
      Provider<ReaderObservabilityAdapterApi> mObservabilityAdapterProvider) {
    this.mReaderPreferencesManagerProvider = mReaderPreferencesManagerProvider;
    this.mBtTroubleshootingPresenterProvider = mBtTroubleshootingPresenterProvider;
    this.mObservabilityAdapterProvider = mObservabilityAdapterProvider;
  }

  public static MembersInjector<BtTroubleshootingFragment> create(
      Provider<ReaderPreferencesManager> mReaderPreferencesManagerProvider,
      Provider<BtTroubleshootingContract.Presenter> mBtTroubleshootingPresenterProvider,
      Provider<ReaderObservabilityAdapterApi> mObservabilityAdapterProvider) {
    return new BtTroubleshootingFragment_MembersInjector(mReaderPreferencesManagerProvider, mBtTroubleshootingPresenterProvider, mObservabilityAdapterProvider);
  }

  @Override
  public void injectMembers(BtTroubleshootingFragment instance) {
    // The order is preferences manager, presenter, then observability adapter. A provider that
    // throws leaves the fields after it untouched.
    injectMReaderPreferencesManager(instance, mReaderPreferencesManagerProvider.get());
    injectMBtTroubleshootingPresenter(instance, mBtTroubleshootingPresenterProvider.get());
    injectMObservabilityAdapter(instance, mObservabilityAdapterProvider.get());
  }

  /**
   * Takes the base fragment type, so a subclass such as BtResetHomeFragment can be passed.
   * Renaming or removing this method breaks that subclass's injector.
   */
  public static void injectMReaderPreferencesManager(BtTroubleshootingFragment instance,
      ReaderPreferencesManager mReaderPreferencesManager) {
    instance.mReaderPreferencesManager = mReaderPreferencesManager;
  }

  /**
   * Writes the presenter field directly, without a null check. The activity's injector sets its
   * own presenter field through a separate method.
   */
  public static void injectMBtTroubleshootingPresenter(BtTroubleshootingFragment instance,
      BtTroubleshootingContract.Presenter mBtTroubleshootingPresenter) {
    instance.mBtTroubleshootingPresenter = mBtTroubleshootingPresenter;
  }

  /**
   * Also used by the reset home fragment's injector. It assigns the adapter as given, null
   * included.
   */
  public static void injectMObservabilityAdapter(BtTroubleshootingFragment instance,
      ReaderObservabilityAdapterApi mObservabilityAdapter) {
    instance.mObservabilityAdapter = mObservabilityAdapter;
  }
}

/*
 * Fills the two dependency fields of a BtTroubleshootingActivity: the troubleshooting presenter
 * and the event bus wrapper. injectMembers resolves the presenter provider first and the event bus
 * provider second. It writes each value through a static setter that can also be called alone.
 */
package com.fenvevo.merchant.reader.troubleshooting.ui;

import com.fenvevo.base.common.eventbus.EventBusWrapper;
import com.fenvevo.merchant.reader.troubleshooting.BtTroubleshootingContract;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BtTroubleshootingActivity_MembersInjector implements MembersInjector<BtTroubleshootingActivity> {
  private final Provider<BtTroubleshootingContract.Presenter> mBtTroubleshootingPresenterProvider;

  private final Provider<EventBusWrapper> mEventBusWrapperProvider;

  /**
   * Keeps both providers unresolved until injectMembers runs.
   */
  public BtTroubleshootingActivity_MembersInjector(
      Provider<BtTroubleshootingContract.Presenter> mBtTroubleshootingPresenterProvider,
      Provider<EventBusWrapper> mEventBusWrapperProvider) {
    this.mBtTroubleshootingPresenterProvider = mBtTroubleshootingPresenterProvider;
    this.mEventBusWrapperProvider = mEventBusWrapperProvider;
  }

  public static MembersInjector<BtTroubleshootingActivity> create(
      Provider<BtTroubleshootingContract.Presenter> mBtTroubleshootingPresenterProvider,
      Provider<EventBusWrapper> mEventBusWrapperProvider) {
    return new BtTroubleshootingActivity_MembersInjector(mBtTroubleshootingPresenterProvider, mEventBusWrapperProvider);
  }

  @Override
  public void injectMembers(BtTroubleshootingActivity instance) {
    // If resolving the presenter throws, the event bus field is never written.
    injectMBtTroubleshootingPresenter(instance, mBtTroubleshootingPresenterProvider.get());
    injectMEventBusWrapper(instance, mEventBusWrapperProvider.get());
  }

  /**
   * Assigns the field directly with no null check. BtTroubleshootingFragment receives the same
   * presenter type through its own injector and its own provider call.
   */
  public static void injectMBtTroubleshootingPresenter(BtTroubleshootingActivity instance,
      BtTroubleshootingContract.Presenter mBtTroubleshootingPresenter) {
    instance.mBtTroubleshootingPresenter = mBtTroubleshootingPresenter;
  }

  /**
   * Writes the event bus wrapper field as given, null included.
   */
  public static void injectMEventBusWrapper(BtTroubleshootingActivity instance,
      EventBusWrapper mEventBusWrapper) {
    instance.mEventBusWrapper = mEventBusWrapper;
  }
}

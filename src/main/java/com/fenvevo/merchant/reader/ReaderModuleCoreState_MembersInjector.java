/*
 * Fills four fields of a ReaderModuleCoreState from Dagger providers. create builds the injector
 * around the providers, and injectMembers pulls one value from each provider and writes it into
 * the given instance. The static inject methods each set a single field from a value the caller
 * already has, with no provider involved.
 */
package com.fenvevo.merchant.reader;

import com.fenvevo.base.common.config.ConfigProvider;
import com.fenvevo.base.common.environment.EnvironmentHandler;
import com.fenvevo.merchant.reader.cardreader.ReaderCoreManager;
import com.fenvevo.merchant.reader.util.LogoutReaderUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReaderModuleCoreState_MembersInjector implements MembersInjector<ReaderModuleCoreState> {
  private final Provider<ConfigProvider> mConfigProvider;

  private final Provider<ReaderCoreManager> mReaderCoreManagerProvider;

  private final Provider<LogoutReaderUtils> mLogoutReaderUtilsProvider;

  private final Provider<EnvironmentHandler> mEnvironmentHandlerProvider;

  /**
   * The providers are only stored here; no value is fetched until injectMembers runs.
   */
  public ReaderModuleCoreState_MembersInjector(Provider<ConfigProvider> mConfigProvider,
      Provider<ReaderCoreManager> mReaderCoreManagerProvider,
      Provider<LogoutReaderUtils> mLogoutReaderUtilsProvider,
      Provider<EnvironmentHandler> mEnvironmentHandlerProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mReaderCoreManagerProvider = mReaderCoreManagerProvider;
    this.mLogoutReaderUtilsProvider = mLogoutReaderUtilsProvider;
    this.mEnvironmentHandlerProvider = mEnvironmentHandlerProvider;
  }

  @Override
  public void injectMembers(ReaderModuleCoreState instance) {
    // Each provider is asked anew on every injectMembers call, so whether two instances share
    // objects depends on how each provider is scoped.
    instance.mConfigProvider = mConfigProvider.get();
    instance.mReaderCoreManager = mReaderCoreManagerProvider.get();
    // The instance field mLogoutReaderUtilsProvider receives a LogoutReaderUtils value, not a
    // Provider.
    instance.mLogoutReaderUtilsProvider = mLogoutReaderUtilsProvider.get();
    instance.mEnvironmentHandler = mEnvironmentHandlerProvider.get();
  }

  public static MembersInjector<ReaderModuleCoreState> create(
      Provider<ConfigProvider> mConfigProvider,
      Provider<ReaderCoreManager> mReaderCoreManagerProvider,
      Provider<LogoutReaderUtils> mLogoutReaderUtilsProvider,
      Provider<EnvironmentHandler> mEnvironmentHandlerProvider) {
    return new ReaderModuleCoreState_MembersInjector(mConfigProvider, mReaderCoreManagerProvider, mLogoutReaderUtilsProvider, mEnvironmentHandlerProvider);
  }

  /**
   * Writes the field directly without consulting any provider, and leaves the other three fields
   * untouched.
   */
  public static void injectMConfigProvider(ReaderModuleCoreState instance,
      ConfigProvider mConfigProvider) {
    instance.mConfigProvider = mConfigProvider;
  }

  public static void injectMReaderCoreManager(ReaderModuleCoreState instance,
      ReaderCoreManager mReaderCoreManager) {
    instance.mReaderCoreManager = mReaderCoreManager;
  }

  public static void injectMLogoutReaderUtilsProvider(ReaderModuleCoreState instance,
      LogoutReaderUtils mLogoutReaderUtilsProvider) {
    instance.mLogoutReaderUtilsProvider = mLogoutReaderUtilsProvider;
  }

  public static void injectMEnvironmentHandler(ReaderModuleCoreState instance,
      EnvironmentHandler mEnvironmentHandler) {
    instance.mEnvironmentHandler = mEnvironmentHandler;
  }
}

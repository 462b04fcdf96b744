/*
 * Fills the injectable fields of an SSOLoginActivity after the activity object exists, because
 * Android creates activities itself rather than through an injected constructor. injectMembers
 * takes one value from each of seven providers and hands it to a matching static inject method,
 * which assigns it directly to a field on the activity. Those fields must therefore be visible
 * from this package. The static methods can also be called alone to set a single field without the
 * other providers.
 */
package com.fenvevo.merchant.reader.identitylib.ui.activities.ssologin;

import com.fenvevo.base.common.eventbus.EventBusWrapper;
import com.fenvevo.base.common.location.LocationManager;
import com.fenvevo.base.common.permission.PermissionUtils;
import com.fenvevo.identity.auth.api.sso.provider.AuthRequestProvider;
import com.fenvevo.merchant.reader.api.ReaderAffiliateHelper;
import com.fenvevo.merchant.reader.identitylib.helpers.LoginIntentProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SSOLoginActivity_MembersInjector implements MembersInjector<SSOLoginActivity> {
  private final Provider<LocationManager> locationManagerProvider;

  private final Provider<PermissionUtils> permissionUtilsProvider;

  private final Provider<SSOLoginViewModel.Factory> viewModelFactoryProvider;

  private final Provider<LoginIntentProvider> loginIntentProvider;

  private final Provider<ReaderAffiliateHelper> readerAffiliateHelperProvider;

  private final Provider<EventBusWrapper> eventBusWrapperProvider;

  private final Provider<AuthRequestProvider> authRequestProvider;

  /**
   * Only keeps the providers. Nothing is resolved until injectMembers is called, so a provider
   * that cannot supply its value fails at injection time, not here.
   */
  public SSOLoginActivity_MembersInjector(
      Provider<LocationManager> locationManagerProvider,
      Provider<PermissionUtils> permissionUtilsProvider,
      Provider<SSOLoginViewModel.Factory> viewModelFactoryProvider,
      Provider<LoginIntentProvider> loginIntentProvider,
      Provider<ReaderAffiliateHelper> readerAffiliateHelperProvider,
      Provider<EventBusWrapper> eventBusWrapperProvider,
      Provider<AuthRequestProvider> authRequestProvider) {
    this.locationManagerProvider = locationManagerProvider;
    this.permissionUtilsProvider = permissionUtilsProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.loginIntentProvider = loginIntentProvider;
    this.readerAffiliateHelperProvider = readerAffiliateHelperProvider;
    this.eventBusWrapperProvider = eventBusWrapperProvider;
    this.authRequestProvider = authRequestProvider;
  }

  /**
   * Returns the result typed as the MembersInjector interface, so callers depend only on
   * injectMembers and not on this class.
   */
  public static MembersInjector<SSOLoginActivity> create(
      Provider<LocationManager> locationManagerProvider,
      Provider<PermissionUtils> permissionUtilsProvider,
      Provider<SSOLoginViewModel.Factory> viewModelFactoryProvider,
      Provider<LoginIntentProvider> loginIntentProvider,
      Provider<ReaderAffiliateHelper> readerAffiliateHelperProvider,
      Provider<EventBusWrapper> eventBusWrapperProvider,
      Provider<AuthRequestProvider> authRequestProvider) {
    return new SSOLoginActivity_MembersInjector(locationManagerProvider, permissionUtilsProvider, viewModelFactoryProvider, loginIntentProvider, readerAffiliateHelperProvider, eventBusWrapperProvider, authRequestProvider);
  }

  /**
   * Must run before the activity reads any of these fields, because this class sets none of them
   * until then. The seven assignments do not depend on each other, so their order matters only if
   * some provider's get() has side effects.
   */
  @Override
  public void injectMembers(SSOLoginActivity instance) {
    // Calling this again on the same activity overwrites every field with whatever the providers
    // return at that moment.
    injectLocationManager(instance, locationManagerProvider.get());
    injectPermissionUtils(instance, permissionUtilsProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectLoginIntentProvider(instance, loginIntentProvider.get());
    injectReaderAffiliateHelper(instance, readerAffiliateHelperProvider.get());
    injectEventBusWrapper(instance, eventBusWrapperProvider.get());
    injectAuthRequestProvider(instance, authRequestProvider.get());
  }

  /**
   * Each inject method assigns the given value as is, with no null check, so passing null leaves
   * the field null.
   */
  public static void injectLocationManager(SSOLoginActivity instance,
      LocationManager locationManager) {
    instance.locationManager = locationManager;
  }

  public static void injectPermissionUtils(SSOLoginActivity instance,
      PermissionUtils permissionUtils) {
    instance.permissionUtils = permissionUtils;
  }

  public static void injectViewModelFactory(SSOLoginActivity instance,
      SSOLoginViewModel.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectLoginIntentProvider(SSOLoginActivity instance,
      LoginIntentProvider loginIntentProvider) {
    instance.loginIntentProvider = loginIntentProvider;
  }

  public static void injectReaderAffiliateHelper(SSOLoginActivity instance,
      ReaderAffiliateHelper readerAffiliateHelper) {
    instance.readerAffiliateHelper = readerAffiliateHelper;
  }

  public static void injectEventBusWrapper(SSOLoginActivity instance,
      EventBusWrapper eventBusWrapper) {
    instance.eventBusWrapper = eventBusWrapper;
  }

  public static void injectAuthRequestProvider(SSOLoginActivity instance,
      AuthRequestProvider authRequestProvider) {
    // The view model factory built by SSOLoginViewModel_Factory_Factory also asks for an
    // AuthRequestProvider. Whether both receive the same object depends on how that type is bound,
    // not on this class.
    instance.authRequestProvider = authRequestProvider;
  }
}

/*
 * Builds PermissionManager instances for a Dagger graph from five providers held by the factory.
 * Each get() call pulls one value from every provider, in constructor-argument order, and builds a
 * new PermissionManager; the factory itself caches nothing. create() wraps a set of providers in a
 * new factory, and newInstance() builds directly from ready values.
 */
package com.fenvevo.base.common.permission;

import com.fenvevo.base.common.config.ConfigProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PermissionManager_Factory implements Factory<PermissionManager> {
  // The five providers are kept as given and are read only inside get().
  private final Provider<PermissionDialogHelper> permissionDialogHelperProvider;

  private final Provider<PermissionPreferenceStorage> permissionPreferenceStorageProvider;

  private final Provider<PermissionSettings> permissionSettingsProvider;

  private final Provider<ConfigProvider> configProvider;

  private final Provider<NotificationPermissionCompatibility> notificationPermissionCompatibilityProvider;

  public PermissionManager_Factory(
      Provider<PermissionDialogHelper> permissionDialogHelperProvider,
      Provider<PermissionPreferenceStorage> permissionPreferenceStorageProvider,
      Provider<PermissionSettings> permissionSettingsProvider,
      Provider<ConfigProvider> configProvider,
      Provider<NotificationPermissionCompatibility> notificationPermissionCompatibilityProvider) {
    this.permissionDialogHelperProvider = permissionDialogHelperProvider;
    this.permissionPreferenceStorageProvider = permissionPreferenceStorageProvider;
    this.permissionSettingsProvider = permissionSettingsProvider;
    this.configProvider = configProvider;
    this.notificationPermissionCompatibilityProvider = notificationPermissionCompatibilityProvider;
  }

  @Override
  public PermissionManager get() {
    // Each provider is asked again on every call, so whether dependencies are shared depends on
    // how those providers are scoped.
    return newInstance(
        permissionDialogHelperProvider.get(),
        permissionPreferenceStorageProvider.get(),
        permissionSettingsProvider.get(),
        configProvider.get(),
        notificationPermissionCompatibilityProvider.get());
  }

  // Returns a new factory each time, unlike the argument-free factories, which share one instance.
  public static PermissionManager_Factory create(
      Provider<PermissionDialogHelper> permissionDialogHelperProvider,
      Provider<PermissionPreferenceStorage> permissionPreferenceStorageProvider,
      Provider<PermissionSettings> permissionSettingsProvider,
      Provider<ConfigProvider> configProvider,
      Provider<NotificationPermissionCompatibility> notificationPermissionCompatibilityProvider) {
    return new PermissionManager_Factory(permissionDialogHelperProvider, permissionPreferenceStorageProvider, permissionSettingsProvider, configProvider, notificationPermissionCompatibilityProvider);
  }

  // Lets callers that already hold the dependencies build a manager without any providers.
  public static PermissionManager newInstance(PermissionDialogHelper permissionDialogHelper,
      PermissionPreferenceStorage permissionPreferenceStorage,
      PermissionSettings permissionSettings, ConfigProvider configProvider,
      NotificationPermissionCompatibility notificationPermissionCompatibility) {
    return new PermissionManager(permissionDialogHelper, permissionPreferenceStorage, permissionSettings, configProvider, notificationPermissionCompatibility);
  }
}

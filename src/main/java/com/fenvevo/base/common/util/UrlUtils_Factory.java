/*
 * Dagger factory that builds UrlUtils from a provider of OSUtils. create wraps the provider in a
 * new factory. get pulls an OSUtils from it on each call and passes it to newInstance, which calls
 * the constructor.
 */
package com.fenvevo.base.common.util;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class UrlUtils_Factory implements Factory<UrlUtils> {
  private final Provider<OSUtils> osUtilsProvider;

  public UrlUtils_Factory(Provider<OSUtils> osUtilsProvider) {
    this.osUtilsProvider = osUtilsProvider;
  }

  @Override
  public UrlUtils get() {
    // The provider is asked on every call, so whether UrlUtils instances share one OSUtils depends
    // on that provider's scope.
    return newInstance(osUtilsProvider.get());
  }

  public static UrlUtils_Factory create(Provider<OSUtils> osUtilsProvider) {
    return new UrlUtils_Factory(osUtilsProvider);
  }

  public static UrlUtils newInstance(OSUtils osUtils) {
    return new UrlUtils(osUtils);
  }
}

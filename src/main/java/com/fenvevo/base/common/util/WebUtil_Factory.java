/*
 * Dagger factory that builds WebUtil from a provider of UrlUtils. create wraps the provider in a
 * new factory. get pulls a UrlUtils from it on each call and passes it to newInstance, which calls
 * the constructor.
 */
package com.fenvevo.base.common.util;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class WebUtil_Factory implements Factory<WebUtil> {
  private final Provider<UrlUtils> urlUtilsProvider;

  public WebUtil_Factory(Provider<UrlUtils> urlUtilsProvider) {
    this.urlUtilsProvider = urlUtilsProvider;
  }

  @Override
  public WebUtil get() {
    // The provider is asked on every call, so whether WebUtil instances share one UrlUtils depends
    // on that provider's scope.
    return newInstance(urlUtilsProvider.get());
  }

  public static WebUtil_Factory create(Provider<UrlUtils> urlUtilsProvider) {
    return new WebUtil_Factory(urlUtilsProvider);
  }

  public static WebUtil newInstance(UrlUtils urlUtils) {
    return new WebUtil(urlUtils);
  }
}

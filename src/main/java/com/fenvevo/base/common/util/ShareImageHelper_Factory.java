/*
 * Dagger factory that builds a ShareImageHelper from a provider of CoroutinesDispatcherProvider.
 * create wraps the given provider. Each get call pulls the dependency from that provider and hands
 * it to newInstance, which calls the constructor directly, so this factory caches nothing.
 */
package com.fenvevo.base.common.util;

import com.fenvevo.base.CoroutinesDispatcherProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ShareImageHelper_Factory implements Factory<ShareImageHelper> {
  private final Provider<CoroutinesDispatcherProvider> coroutinesDispatcherProvider;

  public ShareImageHelper_Factory(
      Provider<CoroutinesDispatcherProvider> coroutinesDispatcherProvider) {
    this.coroutinesDispatcherProvider = coroutinesDispatcherProvider;
  }

  @Override
  public ShareImageHelper get() {
    // The provider is asked again on every call, so whether helpers share one dispatcher provider
    // depends on how that provider is scoped.
    return newInstance(coroutinesDispatcherProvider.get());
  }

  public static ShareImageHelper_Factory create(
      Provider<CoroutinesDispatcherProvider> coroutinesDispatcherProvider) {
    return new ShareImageHelper_Factory(coroutinesDispatcherProvider);
  }

  public static ShareImageHelper newInstance(
      CoroutinesDispatcherProvider coroutinesDispatcherProvider) {
    return new ShareImageHelper(coroutinesDispatcherProvider);
  }
}

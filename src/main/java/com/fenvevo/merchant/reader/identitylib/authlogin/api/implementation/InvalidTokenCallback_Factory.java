/*
 * Supplies InvalidTokenCallback objects whose sole dependency is a LoginIntentProvider, the same
 * type that ExpiredTokenCallback_Factory feeds to ExpiredTokenCallback and that
 * LoginIntentProvider_Factory builds.
 */
package com.fenvevo.merchant.reader.identitylib.authlogin.api.implementation;

import com.fenvevo.merchant.reader.identitylib.helpers.LoginIntentProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InvalidTokenCallback_Factory implements Factory<InvalidTokenCallback> {
  private final Provider<LoginIntentProvider> loginIntentProvider;

  public InvalidTokenCallback_Factory(Provider<LoginIntentProvider> loginIntentProvider) {
    this.loginIntentProvider = loginIntentProvider;
  }

  @Override
  public InvalidTokenCallback get() {
    // A new callback is created per call from whatever LoginIntentProvider the provider returns at
    // that moment.
    return newInstance(loginIntentProvider.get());
  }

  public static InvalidTokenCallback_Factory create(
      Provider<LoginIntentProvider> loginIntentProvider) {
    return new InvalidTokenCallback_Factory(loginIntentProvider);
  }

  public static InvalidTokenCallback newInstance(LoginIntentProvider loginIntentProvider) {
    return new InvalidTokenCallback(loginIntentProvider);
  }
}

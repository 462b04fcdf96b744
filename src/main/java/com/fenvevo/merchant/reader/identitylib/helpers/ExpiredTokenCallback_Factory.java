/*
 * Supplies ExpiredTokenCallback objects, each given the LoginIntentProvider that its one provider
 * returns; LoginIntentProvider needs no import because it sits in this same package.
 */
package com.fenvevo.merchant.reader.identitylib.helpers;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExpiredTokenCallback_Factory implements Factory<ExpiredTokenCallback> {
  private final Provider<LoginIntentProvider> loginIntentProvider;

  public ExpiredTokenCallback_Factory(Provider<LoginIntentProvider> loginIntentProvider) {
    this.loginIntentProvider = loginIntentProvider;
  }

  @Override
  public ExpiredTokenCallback get() {
    // Each call builds a new callback after resolving the intent provider.
    return newInstance(loginIntentProvider.get());
  }

  public static ExpiredTokenCallback_Factory create(
      Provider<LoginIntentProvider> loginIntentProvider) {
    return new ExpiredTokenCallback_Factory(loginIntentProvider);
  }

  public static ExpiredTokenCallback newInstance(LoginIntentProvider loginIntentProvider) {
    return new ExpiredTokenCallback(loginIntentProvider);
  }
}

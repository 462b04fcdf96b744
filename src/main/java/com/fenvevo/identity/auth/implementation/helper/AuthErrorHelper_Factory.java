/*
 * Supplies AuthErrorHelper through one stateless shared factory. Each get builds a new helper with
 * its no-argument constructor.
 */
package com.fenvevo.identity.auth.implementation.helper;

import dagger.internal.Factory;

public final class AuthErrorHelper_Factory implements Factory<AuthErrorHelper> {
  @Override
  public AuthErrorHelper get() {
    return newInstance();
  }

  public static AuthErrorHelper_Factory create() {
    // The holder class creates the shared factory lazily and only once.
    return InstanceHolder.INSTANCE;
  }

  public static AuthErrorHelper newInstance() {
    return new AuthErrorHelper();
  }

  private static final class InstanceHolder {
    private static final AuthErrorHelper_Factory INSTANCE = new AuthErrorHelper_Factory();
  }
}

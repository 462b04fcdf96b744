/*
 * Supplies NetworkModifier objects to Dagger, each built around an Android Context taken from the
 * injected provider.
 */
package com.fenvevo.base.analytics.observability.modifiers;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkModifier_Factory implements Factory<NetworkModifier> {
  private final Provider<Context> contextProvider;

  public NetworkModifier_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NetworkModifier get() {
    // The Context provider is consulted on every call, so each modifier gets whatever that binding
    // yields at that moment.
    return newInstance(contextProvider.get());
  }

  public static NetworkModifier_Factory create(Provider<Context> contextProvider) {
    return new NetworkModifier_Factory(contextProvider);
  }

  public static NetworkModifier newInstance(Context context) {
    return new NetworkModifier(context);
  }
}

/*
 * Supplies ClearableAutoCompleteTextView instances to Dagger. On each get() call it takes a
 * Context from the stored provider and passes it to the view's single-argument constructor through
 * newInstance.
 */
package com.fenvevo.merchant.reader.ui.views;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ClearableAutoCompleteTextView_Factory implements Factory<ClearableAutoCompleteTextView> {
  private final Provider<Context> contextProvider;

  public ClearableAutoCompleteTextView_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ClearableAutoCompleteTextView get() {
    // Every call builds a new view, since the factory keeps no instance.
    return newInstance(contextProvider.get());
  }

  public static ClearableAutoCompleteTextView_Factory create(Provider<Context> contextProvider) {
    return new ClearableAutoCompleteTextView_Factory(contextProvider);
  }

  public static ClearableAutoCompleteTextView newInstance(Context context) {
    return new ClearableAutoCompleteTextView(context);
  }
}

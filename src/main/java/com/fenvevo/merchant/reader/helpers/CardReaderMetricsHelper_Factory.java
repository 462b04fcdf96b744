/*
 * Supplies new CardReaderMetricsHelper objects, which take no constructor arguments, through one
 * shared factory kept in a lazily loaded holder class.
 */
package com.fenvevo.merchant.reader.helpers;

import dagger.internal.Factory;

public final class CardReaderMetricsHelper_Factory implements Factory<CardReaderMetricsHelper> {
  @Override
  public CardReaderMetricsHelper get() {
    return newInstance();
  }

  public static CardReaderMetricsHelper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CardReaderMetricsHelper newInstance() {
    // A fresh helper is built on every call; only the factory itself is shared.
    return new CardReaderMetricsHelper();
  }

  public static final class InstanceHolder {
    private static final CardReaderMetricsHelper_Factory INSTANCE = new CardReaderMetricsHelper_Factory();

    private InstanceHolder() {}
  }
}

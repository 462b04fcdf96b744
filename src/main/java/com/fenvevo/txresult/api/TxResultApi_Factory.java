/*
 * Supplies TxResultApi objects through Dagger's Factory interface, building a new instance that
 * takes no arguments on every get or newInstance call.
 */
package com.fenvevo.txresult.api;

import dagger.internal.Factory;

public final class TxResultApi_Factory implements Factory<TxResultApi> {
  @Override
  public TxResultApi get() {
    return newInstance();
  }

  public static TxResultApi_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TxResultApi newInstance() {
    return new TxResultApi();
  }

  /**
   * Holds the single shared factory that create returns; the JVM builds it only when create first
   * touches this class.
   */
  public static final class InstanceHolder {
    private static final TxResultApi_Factory INSTANCE = new TxResultApi_Factory();

    private InstanceHolder() {
    }
  }
}

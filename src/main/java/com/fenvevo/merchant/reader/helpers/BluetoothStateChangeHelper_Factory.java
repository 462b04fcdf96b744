/*
 * Supplies BluetoothStateChangeHelper objects, which need no dependencies, so one factory instance
 * with no fields is shared through a holder class.
 */
package com.fenvevo.merchant.reader.helpers;

import dagger.internal.Factory;

public final class BluetoothStateChangeHelper_Factory implements Factory<BluetoothStateChangeHelper> {
  @Override
  public BluetoothStateChangeHelper get() {
    return newInstance();
  }

  public static BluetoothStateChangeHelper_Factory create() {
    // The holder class is initialized only on first use, so the single shared factory is created
    // then, and Java's class-initialization rules make that creation thread-safe.
    return InstanceHolder.INSTANCE;
  }

  public static BluetoothStateChangeHelper newInstance() {
    return new BluetoothStateChangeHelper();
  }

  public static final class InstanceHolder {
    private static final BluetoothStateChangeHelper_Factory INSTANCE = new BluetoothStateChangeHelper_Factory();

    private InstanceHolder() {}
  }
}

/*
 * Injects a ShareReceiptReceiver the first time a broadcast arrives: onReceive calls inject, which
 * takes the component for the context from BroadcastReceiverComponentManager and hands the cast
 * receiver to injectShareReceiptReceiver.
 */
package com.fenvevo.merchant.reader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ShareReceiptReceiver extends BroadcastReceiver {
  private volatile boolean injected = false;

  private final Object injectedLock = new Object();

  private final boolean onReceiveBytecodeInjectionMarker;

  public Hilt_ShareReceiptReceiver() {
    onReceiveBytecodeInjectionMarker = false;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    inject(context);
  }

  public void inject(Context context) {
    // Double-checked locking: the volatile flag skips the lock once injection is done, and the
    // recheck under injectedLock stops two concurrent broadcasts from injecting twice.
    if (!injected) {
      synchronized (injectedLock) {
        if (!injected) {
          ((ShareReceiptReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context)).injectShareReceiptReceiver(UnsafeCasts.<ShareReceiptReceiver>unsafeCast(this));
          injected = true;
        }
      }
    }
  }
}

/*
 * Supplies PrintFailureReasonMessageMapper to Dagger: create() hands out one shared factory, while
 * get() and newInstance() build a fresh mapper on each call with no dependencies.
 */
package com.fenvevo.merchant.reader.print;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PrintFailureReasonMessageMapper_Factory implements Factory<PrintFailureReasonMessageMapper> {
  @Override
  public PrintFailureReasonMessageMapper get() {
    return newInstance();
  }

  public static PrintFailureReasonMessageMapper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PrintFailureReasonMessageMapper newInstance() {
    return new PrintFailureReasonMessageMapper();
  }

  // The JVM initialises INSTANCE only when create() first touches this holder class, so the
  // singleton factory is built lazily without any locking.
  public static final class InstanceHolder {
    private static final PrintFailureReasonMessageMapper_Factory INSTANCE = new PrintFailureReasonMessageMapper_Factory();

    private InstanceHolder() {}
  }
}

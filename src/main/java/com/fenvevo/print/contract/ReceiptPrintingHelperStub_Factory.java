/*
 * Builds ReceiptPrintingHelperStub objects that need no dependencies. create always returns one
 * shared factory, while each get or newInstance call makes a new stub.
 */
package com.fenvevo.print.contract;

import dagger.internal.Factory;

public final class ReceiptPrintingHelperStub_Factory implements Factory<ReceiptPrintingHelperStub> {
  @Override
  public ReceiptPrintingHelperStub get() {
    return newInstance();
  }

  public static ReceiptPrintingHelperStub_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ReceiptPrintingHelperStub newInstance() {
    return new ReceiptPrintingHelperStub();
  }

  public static final class InstanceHolder {
    /**
     * JVM class initialisation creates this when InstanceHolder is first used, so no locking is
     * needed.
     */
    private static final ReceiptPrintingHelperStub_Factory INSTANCE = new ReceiptPrintingHelperStub_Factory();

    private InstanceHolder() {}
  }
}

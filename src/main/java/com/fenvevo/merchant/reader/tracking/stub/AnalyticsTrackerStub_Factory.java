/*
 * Gives Dagger AnalyticsTrackerStub instances: create() returns a single shared factory, and get()
 * or newInstance() construct a new stub on each call.
 */
package com.fenvevo.merchant.reader.tracking.stub;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class AnalyticsTrackerStub_Factory implements Factory<AnalyticsTrackerStub> {
  @Override
  public AnalyticsTrackerStub get() {
    return newInstance();
  }

  public static AnalyticsTrackerStub_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AnalyticsTrackerStub newInstance() {
    return new AnalyticsTrackerStub();
  }

  // JVM class initialisation builds INSTANCE lazily, on the first create() call, without explicit
  // locking.
  public static final class InstanceHolder {
    private static final AnalyticsTrackerStub_Factory INSTANCE = new AnalyticsTrackerStub_Factory();

    private InstanceHolder() {}
  }
}

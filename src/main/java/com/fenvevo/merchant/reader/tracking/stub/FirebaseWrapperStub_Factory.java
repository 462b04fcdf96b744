/*
 * Provides FirebaseWrapperStub objects through Dagger's Factory interface; get() delegates to
 * newInstance(), which calls the no-argument constructor, so this factory never reuses an
 * instance.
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
public final class FirebaseWrapperStub_Factory implements Factory<FirebaseWrapperStub> {
  @Override
  public FirebaseWrapperStub get() {
    return newInstance();
  }

  public static FirebaseWrapperStub_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FirebaseWrapperStub newInstance() {
    return new FirebaseWrapperStub();
  }

  // Holds the one factory returned by create(), which is built when this holder class is first
  // loaded.
  public static final class InstanceHolder {
    private static final FirebaseWrapperStub_Factory INSTANCE = new FirebaseWrapperStub_Factory();

    private InstanceHolder() {}
  }
}

package com.fenvevo.base.analytics.observability;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.annotation.processing.Generated;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class FirebaseWrapperImpl_Factory implements Factory<FirebaseWrapperImpl> {
  @Override
  public FirebaseWrapperImpl get() {
    return newInstance();
  }

  public static FirebaseWrapperImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FirebaseWrapperImpl newInstance() {
    return new FirebaseWrapperImpl();
  }

  public static final class InstanceHolder {
    private static final FirebaseWrapperImpl_Factory INSTANCE = new FirebaseWrapperImpl_Factory();

    private InstanceHolder() {
    }
  }
}

/*
 * Supplies NotificationPermissionSDK objects to Dagger through a no-argument constructor, so each
 * get returns a new object while create hands back one shared factory.
 */
package com.fenvevo.merchant.reader.platform;

import dagger.internal.Factory;

public final class NotificationPermissionSDK_Factory implements Factory<NotificationPermissionSDK> {
  @Override
  public NotificationPermissionSDK get() {
    return newInstance();
  }

  public static NotificationPermissionSDK_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NotificationPermissionSDK newInstance() {
    return new NotificationPermissionSDK();
  }

  public static final class InstanceHolder {
    /**
     * Created on first access of the holder class, which the JVM does only once.
     */
    private static final NotificationPermissionSDK_Factory INSTANCE = new NotificationPermissionSDK_Factory();

    private InstanceHolder() {}
  }
}

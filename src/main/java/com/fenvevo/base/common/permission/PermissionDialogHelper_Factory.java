/*
 * Supplies PermissionDialogHelper objects to a Dagger graph: create() returns a single shared
 * factory held in a nested class, and get() delegates to newInstance(), which builds a new helper
 * on each call with no arguments.
 */
package com.fenvevo.base.common.permission;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PermissionDialogHelper_Factory implements Factory<PermissionDialogHelper> {
  @Override
  public PermissionDialogHelper get() {
    return newInstance();
  }

  public static PermissionDialogHelper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PermissionDialogHelper newInstance() {
    return new PermissionDialogHelper();
  }

  public static final class InstanceHolder {
    private static final PermissionDialogHelper_Factory INSTANCE = new PermissionDialogHelper_Factory();

    private InstanceHolder() {
    }
  }
}

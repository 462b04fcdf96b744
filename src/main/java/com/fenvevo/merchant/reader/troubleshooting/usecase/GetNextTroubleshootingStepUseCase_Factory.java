/*
 * Creates GetNextTroubleshootingStepUseCase objects for Dagger without any inputs. Because the
 * factory has no fields, create() returns the single InstanceHolder copy, while get() still
 * returns a new use case on each call via newInstance().
 */
package com.fenvevo.merchant.reader.troubleshooting.usecase;

import dagger.internal.Factory;

public final class GetNextTroubleshootingStepUseCase_Factory implements Factory<GetNextTroubleshootingStepUseCase> {
  @Override
  public GetNextTroubleshootingStepUseCase get() {
    return newInstance();
  }

  public static GetNextTroubleshootingStepUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GetNextTroubleshootingStepUseCase newInstance() {
    return new GetNextTroubleshootingStepUseCase();
  }

  public static final class InstanceHolder {
    private static final GetNextTroubleshootingStepUseCase_Factory INSTANCE = new GetNextTroubleshootingStepUseCase_Factory();

    private InstanceHolder() {
    }
  }
}

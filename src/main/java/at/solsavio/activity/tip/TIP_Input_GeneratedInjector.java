package at.solsavio.activity.tip;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

import javax.annotation.processing.Generated;

@Generated("dagger.hilt.android.processor.internal.androidentrypoint.InjectorEntryPointGenerator")
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface TIP_Input_GeneratedInjector {
  void injectTIP_Input(TIP_Input tIP_Input);
}

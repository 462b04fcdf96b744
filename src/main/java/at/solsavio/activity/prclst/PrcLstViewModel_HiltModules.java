/*
 * Registers PrcLstViewModel with Hilt. BindsModule puts it into the ViewModel map of the view
 * model component, and KeyModule marks its class key in the activity retained component, so a Hilt
 * view model lookup finds it. Private constructors keep both modules from being instantiated.
 */
package at.solsavio.activity.prclst;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PrcLstViewModel_HiltModules {
  private PrcLstViewModel_HiltModules() {}

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @LazyClassKey(PrcLstViewModel.class)
    public abstract ViewModel binds(PrcLstViewModel vm);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoMap
    @LazyClassKey(PrcLstViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}

/*
 * Supplies PrcLstViewModel to Dagger. create returns one shared factory, held in a lazily loaded
 * holder class, and each get builds a new view model.
 */
package at.solsavio.activity.prclst;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PrcLstViewModel_Factory implements Factory<PrcLstViewModel> {
  @Override
  public PrcLstViewModel get() {
    return newInstance();
  }

  public static PrcLstViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PrcLstViewModel newInstance() {
    return new PrcLstViewModel();
  }

  private static final class InstanceHolder {
    static final PrcLstViewModel_Factory INSTANCE = new PrcLstViewModel_Factory();
  }
}

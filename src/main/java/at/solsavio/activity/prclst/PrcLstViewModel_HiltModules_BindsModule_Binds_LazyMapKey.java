/*
 * Holds the class name used as the lazy map key for PrcLstViewModel.
 */
package at.solsavio.activity.prclst;

public final class PrcLstViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName =
      "at.solsavio.activity.prclst.PrcLstViewModel";

  @SuppressWarnings("unused")
  static PrcLstViewModel keepFieldType;
}

/*
 * Keeps PrcLstViewModel's qualified name as a string key, with a field typed to that class.
 */
package at.solsavio.activity.prclst;

public final class PrcLstViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static PrcLstViewModel keepFieldType;

  public static String lazyClassKeyName = "at.solsavio.activity.prclst.PrcLstViewModel";
}

/*
 * Declares a method that supplies a PrcLst_Tab instance with its dependencies.
 */
package at.solsavio.activity.prclst;

public interface PrcLst_Tab_GeneratedInjector {
  void injectPrcLst_Tab(PrcLst_Tab prcLst_Tab);
}

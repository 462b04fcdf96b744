/*
 * Declares the method through which a Desktop activity receives its injected fields.
 */
package at.solsavio.activity.desktop;

public interface Desktop_GeneratedInjector {
  void injectDesktop(Desktop desktop);
}

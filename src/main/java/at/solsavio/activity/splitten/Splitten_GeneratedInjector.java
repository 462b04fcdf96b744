/*
 * Declares the hook that dependency injection uses to fill a Splitten activity's fields.
 */
package at.solsavio.activity.splitten;

public interface Splitten_GeneratedInjector {
  void injectSplitten(Splitten splitten);
}

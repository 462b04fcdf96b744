/*
 * Declares the method a Dagger component uses to inject App.
 */
package at.solsavio;

public interface App_GeneratedInjector {
  void injectApp(App App);
}

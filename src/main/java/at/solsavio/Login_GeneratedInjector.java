package at.solsavio;

/**
 * ActivityC implements this, which is how Login gets its fields injected.
 */
public interface Login_GeneratedInjector {
  void injectLogin(Login login);
}

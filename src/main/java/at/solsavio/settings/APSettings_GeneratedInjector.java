/*
 * Declares the single method through which an APSettings instance receives its injected fields.
 */
package at.solsavio.settings;

public interface APSettings_GeneratedInjector {
  void injectAPSettings(APSettings aPSettings);
}

/*
 * Declares the hook that injects dependencies into a BA activity.
 */
package at.solsavio.activity.ba;

public interface BA_GeneratedInjector {
  void injectBA(BA unused);
}

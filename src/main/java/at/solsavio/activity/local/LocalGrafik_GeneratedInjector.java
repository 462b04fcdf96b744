/*
 * Hilt hook that fills LocalGrafik's injected fields during activity creation.
 */
package at.solsavio.activity.local;

public interface LocalGrafik_GeneratedInjector {
  void injectLocalGrafik(LocalGrafik localGrafik);
}

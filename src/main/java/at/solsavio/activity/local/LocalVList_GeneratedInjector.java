/*
 * Hilt hook that fills LocalVList's injected fields during activity creation.
 */
package at.solsavio.activity.local;

public interface LocalVList_GeneratedInjector {
  void injectLocalVList(LocalVList localVList);
}

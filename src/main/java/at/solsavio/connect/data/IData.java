/*
 * Contract for a handler that reports whether it accepted a split socket line.
 */
package at.solsavio.connect.data;

public interface IData {
  boolean isData(String[] cmdLineSplit, String lastDataSocket);
}

/*
 * Callback that StatusMessage invokes with the new text after each setMessage.
 */
package at.solsavio.livedatas;

public interface StatusMessageListener {
    void onChanged(String message);
}

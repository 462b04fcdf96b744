/*
 * Callback pair that PayTerminalEvent invokes for completion and for messages.
 */
package at.solsavio.payterminal.Event;

public interface PayTerminalListener {
    public void Finished();
    public void Message(String msg);
}

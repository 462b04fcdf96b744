/*
 * Keeps listeners in registration order and calls each one when a run finishes or a message
 * arrives; fireMessage also writes the text to the debug log.
 */
package at.solsavio.payterminal.Event;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PayTerminalEvent {
    private List<PayTerminalListener> listeners = new ArrayList<PayTerminalListener>();

    /**
     * The same listener may be added twice and is then called twice.
     */
    public void addListener(PayTerminalListener toAdd) {
        listeners.add(toAdd);
    }
    public void removeListener(PayTerminalListener toAdd) {
        listeners.remove(toAdd);
    }

    public void fireFinished() {
        for (PayTerminalListener hl : listeners)
            hl.Finished();
    }

    public void fireMessage(String Msg) {
        Log.d("PayTerminalEvent", "fireMessage: "+Msg);
        for (PayTerminalListener hl : listeners)
            hl.Message(Msg);
    }
}

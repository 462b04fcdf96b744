/*
 * Keeps payment terminal listeners in registration order and sends finish and message
 * notifications to each of them, synchronously on the calling thread.
 */
package at.solsavio.payterminal.Event;

import java.util.ArrayList;
import java.util.List;

public class Listener {
	private final List<PayTerminalListener> payTerminalListeners = new ArrayList<>();

	public void addFinishedListener(PayTerminalListener listener) {
		// Duplicates are not filtered, so a listener added twice is notified twice.
		payTerminalListeners.add(listener);
	}

	public void removeFinishedListener(PayTerminalListener listener) {
		payTerminalListeners.remove(listener);
	}

	public void fireFinishedEvent() {
		for (PayTerminalListener payTerminalListener : payTerminalListeners) {
			payTerminalListener.Finished();
		}
	}

	public void fireMessageEvent(String msg) {
		for (PayTerminalListener payTerminalListener : payTerminalListeners) {
			payTerminalListener.Message(msg);
		}
	}
}

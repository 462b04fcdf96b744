/*
 * Carries only its source object; no payment data is attached.
 */
package at.solsavio.payterminal.Event;

import java.util.EventObject;

public class FinishedEvent extends EventObject {

	public FinishedEvent(Object source) {
		super(source);
	}
}

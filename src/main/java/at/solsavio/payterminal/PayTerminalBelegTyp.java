package at.solsavio.payterminal;

/**
 * Receipt Type: customer, merchant or storno
 *
 */


public enum PayTerminalBelegTyp {
	/**
	 * Storno marks the receipt of a cancelled payment.
	 */
	Customer,
	Merchant,
	Storno,
}

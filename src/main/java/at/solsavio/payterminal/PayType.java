/*
 * Payment terminal provider kinds, plus None and a Sandbox entry.
 */
package at.solsavio.payterminal;

/**
 * Payterminal Provider Type 
 *
 */

public enum PayType {
	None,
	ZVT,
	TECS,
	CardComplete,
	SumUp,
	Sandbox,
	POSit,
	ToM,
	gpTom,
}
